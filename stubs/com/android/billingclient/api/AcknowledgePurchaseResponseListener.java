// Stand-in for Google Play Billing (not served by any registry here): part of the store stand-in, see BillingClient.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
