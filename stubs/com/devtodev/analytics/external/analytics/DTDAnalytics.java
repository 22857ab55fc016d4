// Stand-in for devtodev analytics, which no registry here serves: it logs each event (tag "DTDAnalytics")
// instead of sending it.
package com.devtodev.analytics.external.analytics;

import android.util.Log;

public class DTDAnalytics {
    public static final DTDAnalytics INSTANCE = new DTDAnalytics();

    private static final String TAG = "DTDAnalytics";

    public void realCurrencyPayment(String orderId, double price, String productId, String currencyCode) {
        Log.i(TAG, "realCurrencyPayment " + orderId + " " + price + " " + productId + " " + currencyCode);
    }

    public void customEvent(String eventName, DTDCustomEventParameters parameters) {
        Log.i(TAG, "customEvent " + eventName + " " + parameters.values);
    }
}
