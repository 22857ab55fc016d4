/*
 * Hosts the game screen and ties the billing service to its lifecycle. onCreate fills the view
 * with a progress spinner, which stays until hideLoading hides it, and hands the activity to the
 * PurchaseController singleton. Each later lifecycle step is forwarded to that singleton: start
 * and resume after the activity's own step, pause, stop and destroy before it. A static field
 * holds the latest created activity, so static callers can reach it.
 */
package com.telbelor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.google.firebase.analytics.FirebaseAnalytics;

public class NeActivity extends Activity {
    private static NeActivity instance;

    private final ExternalTools externalTools = new ExternalTools();
    private ProgressBar loading;

    public static NeActivity getInstance() {
        return instance;
    }

    public static void hideLoading() {
        final NeActivity activity = instance;
        if (activity != null) {
            // hideLoading may be called from any thread, so the view change is posted to the UI
            // thread; with no live activity it does nothing.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    activity.loading.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // shown until the game is drawn
        loading = new ProgressBar(this);
        setContentView(loading);
        PurchaseController.getInstance().setupService(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PurchaseController.getInstance().startUsingService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PurchaseController.getInstance().resumeUsingService();
    }

    @Override
    protected void onPause() {
        PurchaseController.getInstance().pauseUsingService();
        super.onPause();
    }

    @Override
    protected void onStop() {
        PurchaseController.getInstance().stopUsingService();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        PurchaseController.getInstance().destroyUsingService();
        PurchaseController.getInstance().cleanupService();
        // Clears the field only when it still points here, so destroying an older activity after a
        // newer one was created keeps the newer one reachable.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public FirebaseAnalytics getAnalytics() {
        return FirebaseAnalytics.getInstance(this);
    }

    public ExternalTools getExternalTools() {
        return externalTools;
    }
}
