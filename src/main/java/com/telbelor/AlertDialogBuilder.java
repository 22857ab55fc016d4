/*
 * Builds and at once shows an alert dialog on the activity, with a title, a message and one
 * negative button whose click just closes it.
 */
package com.telbelor;

import android.app.Activity;
import android.app.AlertDialog;

public class AlertDialogBuilder {
    public static void operationFailedDialog(Activity activity, String title, String message, String buttonText) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(buttonText, null) // a button closes the dialog
                .show();
    }
}
