// Stand-in for the game engine's side of the bridge (its native code is not part of this project).
// It keeps what the engine would keep and logs each call (tag "Callback") so that a run can read what reached the game.
package com.telbelor;

import android.util.Log;

public class Callback {
    private static final String TAG = "Callback";

    static int portIapPur = 0;
    static boolean sandBoxMode = false; // a release build
    static boolean free2Play = true;    // the store ids name a free-to-play build

    private static void tell(String call) {
        Log.i(TAG, call);
    }

    public static void fullBack() {
        tell("fullBack");
    }

    public static void fullHideWait() {
        tell("fullHideWait");
    }

    public static void purchaseResult(boolean result) {
        tell("purchaseResult " + result);
    }

    public static void SetPortIapPur(int value) {
        portIapPur = value;
        tell("SetPortIapPur " + value);
    }

    public static boolean IsPortIapPur() {
        return portIapPur != 0;
    }

    public static boolean IsSandBoxMode() {
        return sandBoxMode;
    }

    public static boolean IsFree2Play() {
        return free2Play;
    }

    public static void setUserPurchaserInfo(String item, float price, String currency) {
        tell("setUserPurchaserInfo " + item + " " + price + " " + currency);
    }

    public static void backCallPurchaseItem(String item) {
        tell("backCallPurchaseItem " + item);
    }

    public static void backCallPurchaseFailItem(String item) {
        tell("backCallPurchaseFailItem " + item);
    }

    public static String getStringById(String name) {
        NeActivity activity = NeActivity.getInstance();
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }
}
