/*
 * Wraps the Play Billing client for in-app purchases as a process-wide singleton. setupService
 * sorts the fixed product id list into consumable and unlock maps, builds the client and connects;
 * once connected, it loads product details and the purchases the account already owns. Flows
 * started by buy or buyItem come back through the purchases-updated listener. That listener passes
 * each completed purchase to readPurchase and then to sendSDKtransaction, which handles analytics,
 * receipt checks and, for consumables, consumption. Results reach the game through static Callback
 * calls. setupService must run before any lookup method, because the SKU maps stay null until it
 * does.
 */
package com.telbelor;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.devtodev.analytics.external.analytics.DTDAnalytics;
import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;
import com.devtodev.analytics.external.anticheat.DTDAntiCheat;
import com.devtodev.analytics.external.anticheat.DTDVerifyResponse;
import com.telbelor.NotificationCenter.Notification;
import com.telbelor.NotificationCenter.NotificationID;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SKU maps, fetched product details and restore flag are static, so every instance shares
 * them. The activity, client, connection flag and reset token belong to the single instance
 * returned by getInstance.
 */
public class PurchaseController {
    private static final int REQUEST_CODE_BUY = 1234;

    /**
     * Passed unchanged to both the devtodev payment verifier and the AppsFlyer purchase validator
     * in sendSDKtransaction, as the key that purchase signatures are checked against.
     */
    public static final String BASE64_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3HGpjqiMp2B5Z7rA6p1Cx/sWo0AArNmjNRD0TpVOdwnS2DpJPDYnno6yfz5fPJWY3M11US9z3n/Oo994f4O6GIMpo6/j4FDeyq2FRTg0LhOgfTR9UTRvS/8vPvbyXHG2KdZx05bNECNq28BXpnnP8MHWbsFVaoeJRpP7AYnsu1teeVVVeuEOpWuQnw39ZeSOQR7GIZy5cr5/6+KUTpVfr5bm+Fshnd/0hi8uHarsH+LTPxjuj1uewtpg4Ne0CGqXaskCBhLZo/jYKk4WkpiGtXv0D7uyRN6PCknpKvfvEsTQGd39Wsm7pju/ZPnREwfIFljRJJjMrtZ7qGx8YEktlQIDAQAB";


    private static final String TAG = "PurchaseController";


    private static PurchaseController instance;

    /**
     * Lazily creates the one controller; synchronized so two threads calling at once cannot each
     * build an instance. Nothing in the class clears it, so it outlives the activity it was set up
     * with.
     */
    public static synchronized PurchaseController getInstance() {
        if (instance == null) {
            instance = new PurchaseController();
        }
        return instance;
    }

    private PurchaseController() {
        Log.d(TAG, "PurchaseController create instance");
    }

    /**
     * The store name is a fixed value, so isStoreGoogle returns true on every call.
     */
    public static String getStoreName() {
        return "Google";

    }

    public static boolean isStoreGoogle() {
        return getStoreName().equalsIgnoreCase("Google");
    }

    /**
     * Reflects the latest connection outcome. It is set true by onBillingSetupFinished or the
     * init-succeeded handler, and false on disconnect or by the init-failed handler.
     */
    public boolean IsInitializeBilling() {
        return _billing_initialize_succeeded;
    }

    /**
     * Merges both maps into all_skus with unlock entries first, so a consumable with the same
     * short name overwrites an unlock entry. setupService calls this twice, and the second call
     * rebuilds the same map.
     */
    private void initializeInventory() {
        all_skus = new HashMap<String, String>();
        all_skus.putAll(_nonconsumable_skus);
        all_skus.putAll(_consumable_skus);
        Log.d(TAG, "initializeInventory end");
    }

    /**
     * Returns a fresh combined map built in the opposite order to initializeInventory: consumables
     * go in first, so on a shared short name the unlock entry wins.
     */
    private HashMap<String, String> getMergedSKUs() {
        HashMap<String, String> merged = new HashMap<String, String>();
        merged.putAll(_consumable_skus);
        merged.putAll(_nonconsumable_skus);
        return merged;
    }

    /**
     * Returns the full id of whichever unlock entry the map iteration yields first, or the
     * productId field when the unlock map is empty. With the shown _skus list, no id ends in
     * "unlock_content", so the field value is returned.
     */
    public String getBuyWallSku() {
        for (Entry<String, String> item : _nonconsumable_skus.entrySet()) {
            return item.getValue();
        }
        return productId;
    }

    /**
     * Accepts either the short name (map key) or the full id (map value) and returns the full id.
     * An unmatched name yields an empty string, which getBuyGameProductDetailsIndex cannot match,
     * so that lookup falls back to index 0.
     */
    public String getItemSkuFromName(String sName) {
        for (Entry<String, String> item : _consumable_skus.entrySet()) {
            if ((sName.compareTo(item.getKey()) == 0) || (sName.compareTo(item.getValue()) == 0)) {
                return item.getValue();
            }
        }
        return "";
    }

    /**
     * Strips everything up to and including the last dot by repeatedly cutting just after the next
     * dot. For "a.b.lot_3" the loop cuts to "b.lot_3", then "lot_3", and stops. A string without a
     * dot comes back unchanged, and one ending in a dot becomes empty.
     */
    public final String getPostfixProduct(String sProduct) {
        int offset = sProduct.indexOf(".");

        while (offset != -1) {
            offset++;
            sProduct = sProduct.substring(offset);
            offset = sProduct.indexOf(".");
        }
        return sProduct;
    }

    /**
     * Compares the full product id against consumable full ids only. Unlike getItemSkuFromName, a
     * short name such as "lot_1" does not match here.
     */
    public final boolean checkBuyItem(String sItemId) {
        for (Entry<String, String> item : _consumable_skus.entrySet()) {
            if (sItemId.compareTo(item.getValue()) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same full-id test as checkBuyItem, but against the unlock map; readPurchase and
     * queryPurchases use it to decide whether to call payComplete.
     */
    public final boolean checkFullUnlockId(String sItemId) {
        for (Entry<String, String> item : _nonconsumable_skus.entrySet()) {
            if (sItemId.compareTo(item.getValue()) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the activity used for UI-thread posts and analytics, then classifies each id by its
     * short name. Only "unlock_content" becomes a non-consumable unlock; every other id becomes a
     * consumable. For example, the id ending in ".lot_2" goes in under the key "lot_2" with the
     * full id as its value.
     */
    public final void setupService(NeActivity activity) {
        _activity = activity;
        Log.d(TAG, " - onCreate: setupService");

        _consumable_skus = new HashMap<String, String>();
        _nonconsumable_skus = new HashMap<String, String>();
        for (int i = 0; i < _skus.size(); ++i) {
            String sFullSku = _skus.get(i);
            String sSku = getPostfixProduct(sFullSku);
            if (sSku.compareTo("unlock_content") == 0) {
                _nonconsumable_skus.put(sSku, sFullSku);
                Log.d(TAG, "_nonconsumable_skus[" + sSku + "]:" + _nonconsumable_skus.get(sSku));
            } else {
                _consumable_skus.put(sSku, sFullSku);
                Log.d(TAG, "_consumable_skus[" + sSku + "]:" + _consumable_skus.get(sSku));
            }
        }

        initializeInventory();
        // Receives the outcome of every billing flow launched by buy or buyItem. The id used for
        // failure callbacks is the first product of the last purchase in the list. With several
        // purchases, only that one decides between an item failure callback and a generic cancel.
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
                int responseCode = billingResult.getResponseCode();
                String sLogInfo = "onPurchasesUpdated responseCode = " + responseCode + "; purchases = " + purchases;
                Log.i(TAG, sLogInfo);

                try {
                    String sPurchaseId = "";
                    boolean bBuyItem = false;
                    if (purchases != null) {
                        for (Purchase mPurchase : purchases) {
                            sPurchaseId = mPurchase.getProducts().get(0);
                        }
                        bBuyItem = checkBuyItem(sPurchaseId);
                    }

                    switch (responseCode) {
                        case BillingResponseCode.OK:
                            Log.i(TAG, "responseCode OK");
                            break;
                        case BillingResponseCode.USER_CANCELED:
                            Log.i(TAG, "responseCode USER_CANCELED");
                            if (bBuyItem) {
                                backCallPurchaseFailItem(getPostfixProduct(sPurchaseId));
                            } else {
                                payCanceled();
                            }
                            break;
                        case BillingResponseCode.SERVICE_UNAVAILABLE:
                            Log.i(TAG, "responseCode SERVICE_UNAVAILABLE");
                            break;
                        case BillingResponseCode.BILLING_UNAVAILABLE:
                            Log.i(TAG, "responseCode BILLING_UNAVAILABLE");
                            break;
                        case BillingResponseCode.ITEM_UNAVAILABLE:
                            Log.i(TAG, "responseCode ITEM_UNAVAILABLE");
                            break;
                        case BillingResponseCode.DEVELOPER_ERROR:
                            Log.i(TAG, "responseCode DEVELOPER_ERROR");
                            break;

                        case BillingResponseCode.ERROR:
                            Log.i(TAG, "responseCode ERROR");
                            break;
                        // An already-owned response is treated as the unlock being granted: the
                        // ownership flag and success result are set before Callback.fullBack runs.
                        case BillingResponseCode.ITEM_ALREADY_OWNED:
                            Log.i(TAG, "responseCode ITEM_ALREADY_OWNED");
                            payComplete();
                            Callback.fullBack();
                            break;
                        case BillingResponseCode.ITEM_NOT_OWNED:
                            Log.i(TAG, "responseCode ITEM_NOT_OWNED");
                            break;
                        case BillingResponseCode.FEATURE_NOT_SUPPORTED:
                            Log.i(TAG, "responseCode FEATURE_NOT_SUPPORTED");
                            break;
                        case BillingResponseCode.SERVICE_DISCONNECTED:
                            Log.i(TAG, "responseCode SERVICE_DISCONNECTED");
                            break;
                        case BillingResponseCode.SERVICE_TIMEOUT:
                            Log.i(TAG, "responseCode SERVICE_TIMEOUT");
                            break;
                        default:
                            break;
                    }

                    // An OK result with a list walks each purchase through readPurchase. A non-OK
                    // result with a list reports failure for the examined product. A missing list,
                    // even with OK, hides the wait state and also sends the item failure callback
                    // with "empty" as the name.
                    if (purchases != null && responseCode == BillingResponseCode.OK) {
                        for (Purchase mPurchase : purchases) {
                            String log = "onPurchasesUpdated mPurchases.getProducts() = " + mPurchase.getProducts().get(0)
                                    + "; getPurchaseState = " + mPurchase.getPurchaseState();
                            Log.i(TAG, log);
                            readPurchase(mPurchase);
                        }
                    } else if (purchases != null) {
                        if (bBuyItem) {
                            backCallPurchaseFailItem(getPostfixProduct(sPurchaseId));
                        } else {
                            payCanceled();
                        }
                    } else {
                        // Handle any other error codes.
                        payCanceled();
                        backCallPurchaseFailItem("empty");
                    }
                } catch (Exception exception) {
                    // Any runtime error here, for example get(0) on a purchase with no products,
                    // ends in a generic cancel so the wait state is still hidden.
                    Log.e(TAG, "onPurchasesUpdated:" + (exception.getMessage() == null ? "onPurchasesUpdated failed!" : exception.getMessage()));
                    payCanceled();
                }
            }
        };

        // enablePendingPurchases lets the client deliver purchases in the pending state.
        // readPurchase routes those to the failure path, because only state 1 counts as bought.
        mBillingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        // The connection is asynchronous. Until the callback below sets the flag, buy and buyItem
        // report failure instead of launching a flow.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The flag is set and the success notification posted for any response code. The
                // product and purchase queries, however, run only on OK, so a failed setup loads
                // no product details.
                _billing_initialize_succeeded = true;
                Log.d(TAG, "onServiceConnected _billing_initialize_succeeded:" + _billing_initialize_succeeded);
                NotificationCenter.sharedInstance().postNotification(NotificationID.NotificationBillingInitSucceeded, null);

                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    //invoke query
                    querySkuDetails();
                    queryPurchases();
                    _billing_check_purchase_complete = true;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Disconnection clears the flag and posts the failure notification.
                // startConnection is called only from setupService, so purchases stay refused
                // until setupService runs again.
                _billing_initialize_succeeded = false;
                Log.d(TAG, "onServiceDisconnected _billing_initialize_succeeded:" + _billing_initialize_succeeded);
                NotificationCenter.sharedInstance().postNotification(NotificationID.NotificationBillingInitFailed, null);
            }
        });

        //initialize inventory
        initializeInventory();

        // Each observer pairs a notification id posted by the connection callback with the handler
        // method of the same name below. Both handlers set _billing_initialize_succeeded again.
        NotificationCenter.sharedInstance().addObserver(
                this,
                "notification_billing_init_succeeded",
                NotificationID.NotificationBillingInitSucceeded,
                null
        );
        NotificationCenter.sharedInstance().addObserver(this, "notification_billing_init_failed",
                NotificationID.NotificationBillingInitFailed, null);
    }

    /**
     * Ends the billing connection and removes this class's observers. The connection flag is not
     * cleared here, and a new client is built only by another setupService call.
     */
    public final void destroyUsingService() {
        Log.d(TAG, "Call: destroyUsingService");

        if (mBillingClient != null) {
            //unbind of billing system
            mBillingClient.endConnection();
        }

        NotificationCenter.sharedInstance().removeObserver(this.getClass());
    }

    /**
     * These lifecycle hooks only log: pausing, resuming, stopping, starting or cleaning up leaves
     * the client, maps and flags unchanged.
     */
    public final void pauseUsingService() {
        Log.d(TAG, "Call: pauseUsingService");
    }

    public final void resumeUsingService() {
        Log.d(TAG, "Call: resumeUsingService");
    }

    public final void stopUsingService() {
        Log.d(TAG, "Call: stopUsingService");
    }

    public final void startUsingService() {
        Log.d(TAG, "Call: startUsingService");
    }

    public final void cleanupService() {
        Log.d(TAG, "Call: cleanupService");
    }

    /**
     * Requests details for every id in _skus as a one-time (INAPP) product; the answer arrives
     * asynchronously in the listener below.
     */
    private void querySkuDetails() {
        ArrayList<QueryProductDetailsParams.Product> allProductList = new ArrayList<>();
        for (String item_id_in_list : _skus) {
            allProductList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(item_id_in_list)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
        }
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.copyOf(allProductList);

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        ProductDetailsResponseListener productDetailsResponseListener = new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                // check billingResult
                // process returned productDetailsList
                Log.i(TAG, "onProductDetailsResponse");

                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingResponseCode.OK) {
                    // Details are stored only the first time. Once the static productListDetails
                    // holds entries, later answers after a reconnect are dropped, so the indexes
                    // used by getBuyGameProductDetailsIndex keep pointing at the same products.
                    if (productListDetails != null && productListDetails.size() > 0) {
                        //already initialized. Do nothing;
                        Log.d(TAG, "querySkuDetails productDetailsList != null");
                    } else {
                        // The stored order is the order the billing service returns, not the order
                        // of _skus; buy relies on element 0 of this list.
                        productListDetails.addAll(productDetailsList);
                        // Process the result.
                        for (ProductDetails productDetails : productDetailsList) {
                            String log = "mProductDetailsMap productDetails.getProductId() = " + productDetails.getProductId()
                                    + "; getPrice = " + productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice() + " state:";
                            Log.i(TAG, log);
                        }
                    }
                }
            }
        };

        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsResponseListener);
    }

    /**
     * Asks for purchases the account already owns. Each purchase overwrites tokenForReset, so the
     * field ends up holding the token of the last listed one. Only unlock ids trigger payComplete;
     * owned consumables are only logged and not consumed here.
     */
    private void queryPurchases() {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        PurchasesResponseListener listener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                if (purchases == null || purchases.isEmpty()) {
                    Log.d(TAG, "onQueryPurchasesResponse " + " purchases.isEmpty or null" + " _billing_initialize_succeeded:" + _billing_initialize_succeeded);
                    return;
                }

                for (int i = 0; i < purchases.size(); i++) {
                    String sPurchaseId = purchases.get(i).getProducts().get(0);
                    String sPurchaseToken = purchases.get(i).getPurchaseToken();
                    tokenForReset = sPurchaseToken;
                    Log.d(TAG, " product purchase yet! :" + sPurchaseId);
                    if (checkFullUnlockId(sPurchaseId)) {
                        payComplete();
                    }

                }

            }
        };

        mBillingClient.queryPurchasesAsync(params, listener);
    }

    /**
     * Ownership is read from the game-side flag, which payComplete sets to 1 and resetAndroidBuy
     * sets to 0, not from the billing service.
     */
    public boolean isBuyWallPurchased() {
        return Callback.IsPortIapPur();
    }

    /**
     * Launches the billing flow on the UI thread for the first entry of productListDetails; the
     * outcome arrives in onPurchasesUpdated, not here. A missing connection, or an error while
     * building or launching, ends in payCanceled rather than an item failure callback.
     */
    public void buy() {
        Log.i(TAG, "buy ");
        if (_billing_initialize_succeeded) {
            _user_triggered_purchase = true;
            _activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                ImmutableList.of(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                // fetch ProductDetails
                                                .setProductDetails(productListDetails.get(0))
                                                .build()


                                );

                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .build();

                        // Launch the billing flow
                        BillingResult billingResult = mBillingClient.launchBillingFlow(_activity, billingFlowParams);
                    } catch (Exception e) {
                        Log.e(TAG, "buy:" + (e.getMessage() == null ? "buy failed!" : e.getMessage()));
                        payCanceled();
                    }
                }
            });
        } else {
            payCanceled();
            Log.i(TAG, "NOT buy _billing_initialize_succeeded:FALSE");
        }
    }

    /**
     * Maps a short name or full id to its position in productListDetails via getItemSkuFromName.
     * For "lot_4" it returns the index whose product id is the matching full id. An empty list, an
     * unknown name, or an id missing from the details all return 0, so callers fall back to the
     * first product.
     */
    public int getBuyGameProductDetailsIndex(String sItemName) {
        if (productListDetails == null || productListDetails.size() == 0) {
            return 0;
        }
        String sSku = getItemSkuFromName(sItemName);
        for (int i = 0; i < productListDetails.size(); ++i) {
            if (sSku.compareTo(productListDetails.get(i).getProductId()) == 0) {
                return i;
            }
        }
        return 0;
    }


    /**
     * Same flow as buy, but picks the product by name and reports failures through
     * backCallPurchaseFailItem with the name exactly as given, so the game can tie the failure to
     * that item.
     */
    public void buyItem(final String sItemName) {
        Log.i(TAG, "buyItem sItemName:" + sItemName);
        if (_billing_initialize_succeeded) {
            _user_triggered_purchase = true;
            _activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                ImmutableList.of(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                // fetch ProductDetails
                                                .setProductDetails(productListDetails.get(getBuyGameProductDetailsIndex(sItemName)))
                                                .build()
                                );
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .build();

                        // Launch the billing flow
                        BillingResult billingResult = mBillingClient.launchBillingFlow(_activity, billingFlowParams);

                    } catch (Exception e) {
                        Log.e(TAG, "buyItem:" + (e.getMessage() == null ? "buyItem failed!" : e.getMessage()));
                        backCallPurchaseFailItem(sItemName);
                    }
                }
            });
        } else {
            backCallPurchaseFailItem(sItemName);
            Log.i(TAG, "NOT buy _billing_initialize_succeeded:FALSE");
        }
    }


    /**
     * Shows the failure dialog with localized strings on the UI thread; an error while building it
     * is only logged.
     */
    public void purchaseFailedDialog() {
        _activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AlertDialogBuilder.operationFailedDialog(_activity,
                            Callback.getStringById("str_inapp_purchase"),
                            Callback.getStringById("str_purchase_failed"),
                            Callback.getStringById("common_cancel"));
                } catch (Exception e) {
                    Log.e(TAG, "purchaseFailedDialog:" + (e.getMessage() == null ? "purchaseFailedDialog failed!" : e.getMessage()));
                }
            }
        });

    }

    /**
     * Consumes by token, asynchronously. The listener reports success or failure for
     * currentSkuForbuy rather than for the token, so callers set that field before calling, as
     * sendSDKtransaction does.
     */
    public void consumePurchase(final String sTransaction) {
        Log.i(TAG, "consumePurchase purchaseToken:" + sTransaction);

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(sTransaction)
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    Log.i(TAG, "consumePurchase OK");
                    backCallPurchaseItem(getPostfixProduct(currentSkuForbuy));
                } else {
                    Log.i(TAG, "consumePurchase Failed");
                    backCallPurchaseFailItem(getPostfixProduct(currentSkuForbuy));
                }
            }
        };

        mBillingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Decides per purchase what the game receives. State 1, logged as PURCHASED, continues. Any
     * other state, including pending (2), sends the item failure callback for consumables and a
     * generic cancel otherwise.
     */
    private void readPurchase(Purchase mPurchase) {
        Log.i(TAG, "readPurchase");

        String sPurchaseId = mPurchase.getProducts().get(0);
        boolean bBuyItem = checkBuyItem(sPurchaseId);
        try {
            int nPurchaseState = mPurchase.getPurchaseState();
            String sTransaction = mPurchase.getPurchaseToken();

            Log.i(TAG, "readPurchase sPurchaseId:" + sPurchaseId + " purchaseState:" + nPurchaseState);

            switch (mPurchase.getPurchaseState()) {
                case 0:
                    Log.i(TAG, "PurchaseState UNSPECIFIED_STATE");
                    break;
                case 1:
                    Log.i(TAG, "PurchaseState PURCHASED");
                    break;
                case 2:
                    Log.i(TAG, "PurchaseState PENDING");
                    break;
            }

            if (mPurchase.getPurchaseState() == 1) {
                // The unlock is granted at once, its token is kept for resetAndroidBuy, and it is
                // acknowledged if not yet acknowledged; the acknowledge result is only logged.
                if (checkFullUnlockId(sPurchaseId)) {
                    Log.i(TAG, "readPurchase setInUp true");
                    payComplete();
                    tokenForReset = sTransaction;
                    if (!mPurchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(mPurchase.getPurchaseToken())
                                        .build();
                        AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                Log.i(TAG, "readPurchase onConsumeResponse onAcknowledgePurchaseResponse");
                            }
                        };
                        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
                    }
                }

                // Each purchased product, unlock or consumable, continues to analytics and
                // verification; consumables are consumed only from inside sendSDKtransaction.
                sendSDKtransaction(mPurchase, bBuyItem);
            } else {
                if (bBuyItem) {
                    backCallPurchaseFailItem(getPostfixProduct(sPurchaseId));
                } else {
                    payCanceled();
                }
            }
        } catch (Exception exception) {
            Log.e(TAG, "readPurchase:" + (exception.getMessage() == null ? "readPurchase failed!" : exception.getMessage()));
            if (bBuyItem) {
                backCallPurchaseFailItem(getPostfixProduct(sPurchaseId));
            } else {
                payCanceled();
            }
        }
    }

    /**
     * Full id of the consumable being consumed. It is written just before consumePurchase and read
     * in that method's asynchronous callback.
     */
    private String currentSkuForbuy = "";
    /**
     * Reports a bought product to analytics and verifies its receipt. Price comes from the product
     * details in micros: 2990000 divided by 1000000f gives about 2.99. Outside sandbox mode, a
     * consumable is consumed only after the devtodev check returns ReceiptValid and the AppsFlyer
     * validator then calls onValidateInApp. In sandbox mode it is consumed at once.
     */
    private void sendSDKtransaction(Purchase mPurchase, boolean isItem ) {
        try {
            String sPurchaseId = mPurchase.getProducts().get(0);
            // The full id is matched against consumable values in getBuyGameProductDetailsIndex;
            // an id not in the consumable map resolves to index 0.
            ProductDetails productDetails = productListDetails.get(getBuyGameProductDetailsIndex(sPurchaseId));

            double price = 0;
            String currency = "USD";
            Bundle params = new Bundle();
            currency = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
            params.putString(FirebaseAnalytics.Param.CURRENCY, currency);
            price = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000f;
            if (Callback.IsFree2Play()) {
                Callback.setUserPurchaserInfo(getPostfixProduct(sPurchaseId), (float) price, productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
            }

            params.putDouble(FirebaseAnalytics.Param.VALUE, price);
            params.putString(FirebaseAnalytics.Param.AFFILIATION, "GooglePlayMarket");
            params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, mPurchase.getOrderId());
            params.putString(FirebaseAnalytics.Param.ITEM_ID, sPurchaseId);

            // Base event fields come from the activity's external tools, and the id, formatted
            // price and order id are added. Each value is then copied as a string into the
            // devtodev parameter set.
            Map<String, Object> eventValue = _activity.getExternalTools().getEventParam(false, "BuyGame");
            eventValue.put("iap_id", sPurchaseId);
            eventValue.put("price", productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
            eventValue.put("transaction_id", mPurchase.getOrderId());
            DTDCustomEventParameters additionalContent = new DTDCustomEventParameters();
            for (Entry<String, Object> entry : eventValue.entrySet()) {
                additionalContent.add(entry.getKey(), entry.getValue().toString());
            }

            // AppsFlyer content fields: af_content_id carries the productId field, while
            // af_content carries the short name of the bought id.
            Map<String, Object> afEventValue = new HashMap<String, Object>();
            afEventValue.put("af_content_type", "energy_item");
            afEventValue.put("af_content_id", productId);
            afEventValue.put("af_content", getPostfixProduct(sPurchaseId));
            afEventValue.put("af_price", "" + price);
            afEventValue.put("af_quantity", "1");
            afEventValue.put("af_currency", productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
            afEventValue.put("af_order_id", mPurchase.getOrderId());

            final String purchaseData = mPurchase.getOriginalJson();
            final String purchaseSignature = mPurchase.getSignature();

            final double valuePrice = price;
            final String theCurrency = currency;

            final Map<String, Object> purchaseEventValue = eventValue;

            final DTDCustomEventParameters customEventParametrs = additionalContent;

            // Registered for each transaction on the application context; results of the
            // validateAndLogInAppPurchase call below arrive here. Success and failure both log the
            // BuyGame event with a validation flag, and only success consumes a consumable.
            AppsFlyerLib.getInstance().registerValidatorListener(_activity.getApplicationContext(), new AppsFlyerInAppPurchaseValidatorListener() {
                public void onValidateInApp() {
                    Log.d(TAG, "Purchase validated successfully");
                    purchaseEventValue.put("validation", "true");
                    customEventParametrs.add("validation", "true");
                    if (Callback.IsFree2Play()) {
                        Callback.setUserPurchaserInfo(getPostfixProduct(sPurchaseId), (float) valuePrice, productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                    }
                    AppsFlyerLib.getInstance().logEvent(_activity.getApplicationContext(), "BuyGame", purchaseEventValue);
                    DTDAnalytics.INSTANCE.customEvent("BuyGame", customEventParametrs);

                    if (isItem) {
                        Log.i(TAG, "sendSDKtransaction bayItem true");
                        currentSkuForbuy = sPurchaseId;
                        consumePurchase(mPurchase.getPurchaseToken());
                    }
                }

                @Override
                public void onValidateInAppFailure(String error) {
                    Log.d(TAG, "onValidateInAppFailure called: " + error);
                    purchaseEventValue.put("validation", "false");
                    customEventParametrs.add("validation", "false");
                    AppsFlyerLib.getInstance().logEvent(_activity.getApplicationContext(), "BuyGame", purchaseEventValue);
                    DTDAnalytics.INSTANCE.customEvent("BuyGame", customEventParametrs);
                }
            });

            // Outside sandbox mode, the Firebase purchase event is logged and the receipt goes to
            // devtodev before AppsFlyer validation. In sandbox mode, validation is marked false
            // and consumables are consumed without any check.
            if (Callback.IsSandBoxMode() == false) {
                _activity.getAnalytics().logEvent(FirebaseAnalytics.Event.PURCHASE, params);

                try{
                    DTDAnalytics logDTD = DTDAnalytics.INSTANCE;
                    DTDAntiCheat anticheat = DTDAntiCheat.INSTANCE;
                    anticheat.verifyPayment(purchaseData, purchaseSignature, BASE64_PUBLIC_KEY,
                            (DTDVerifyResponse dtdVerifyResponse) -> {
                                    // Only ReceiptValid records the real-currency payment and
                                    // moves on to AppsFlyer validation. The three other statuses
                                    // send the item failure callback and log BuyGame with
                                    // validation false, so the consumable is not consumed on those
                                    // paths.
                                    switch (dtdVerifyResponse.getReceiptStatus()) {
                                        case ReceiptValid:
                                            Map<String, String> eventValueEx = new HashMap<String, String>();
                                            Map<String, Object> additionalParameters = new HashMap<String, Object>();
                                            eventValueEx.put("af_revenue", "" + valuePrice);
                                            for (Entry<String, Object> entry : additionalParameters.entrySet()) {
                                                eventValueEx.put(entry.getKey(), entry.getValue().toString());
                                            }
                                            logDTD.realCurrencyPayment(mPurchase.getOrderId(), valuePrice, sPurchaseId, productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                                            Log.d(TAG, "DTDAnalyticsEvents realCurrencyPayment send");

                                            AppsFlyerLib.getInstance().validateAndLogInAppPurchase(_activity.getApplicationContext(), BASE64_PUBLIC_KEY,
                                                    purchaseSignature, purchaseData, "" + valuePrice, theCurrency, eventValueEx);
                                            break;
                                        case ReceiptNotValid:
                                            backCallPurchaseFailItem(getPostfixProduct(sPurchaseId));
                                            purchaseEventValue.put("validation", "false");
                                            customEventParametrs.add("validation", "false");
                                            AppsFlyerLib.getInstance().logEvent(_activity.getApplicationContext(), "BuyGame", purchaseEventValue);
                                            DTDAnalytics.INSTANCE.customEvent("BuyGame", customEventParametrs);
                                            break;
                                        case ReceiptInternalError:
                                            backCallPurchaseFailItem(getPostfixProduct(sPurchaseId));
                                            purchaseEventValue.put("validation", "false");
                                            customEventParametrs.add("validation", "false");
                                            AppsFlyerLib.getInstance().logEvent(_activity.getApplicationContext(), "BuyGame", purchaseEventValue);
                                            DTDAnalytics.INSTANCE.customEvent("BuyGame", customEventParametrs);
                                            break;
                                        case ReceiptServerError:
                                            backCallPurchaseFailItem(getPostfixProduct(sPurchaseId));
                                            purchaseEventValue.put("validation", "false");
                                            customEventParametrs.add("validation", "false");
                                            AppsFlyerLib.getInstance().logEvent(_activity.getApplicationContext(), "BuyGame", purchaseEventValue);
                                            DTDAnalytics.INSTANCE.customEvent("BuyGame", customEventParametrs);
                                            break;
                                    }
                                    return null;
                            });

                } catch( Exception e) {
                    // Errors thrown while starting verification are only logged; no callback to
                    // the game follows from this branch.
                    Log.d(TAG, "DTDAnalyticsEvents realCurrencyPayment ERROR:" + e.getLocalizedMessage());
                }

            } else {
                // In sandbox mode, purchaser info is set whatever the free-to-play check says;
                // that check here only adds a log line.
                if (Callback.IsFree2Play()) {
                    Log.d(TAG, "sendSDKtransaction test purchase");
                }
                Callback.setUserPurchaserInfo(getPostfixProduct(sPurchaseId), (float) price, productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                purchaseEventValue.put("validation", "false");
                customEventParametrs.add("validation", "false");
                AppsFlyerLib.getInstance().logEvent(_activity.getApplicationContext(), "BuyGame", purchaseEventValue);
                DTDAnalytics.INSTANCE.customEvent("BuyGame", customEventParametrs);
                if (isItem) {
                    Log.i(TAG, "sendSDKtransaction bayItem true");
                    currentSkuForbuy = sPurchaseId;
                    consumePurchase(mPurchase.getPurchaseToken());
                }
            }

        } catch (Exception exception) {
            // Any failure in this method, such as missing one-time offer details, is logged with
            // its full stack trace, and no result is sent to the game from here.
            Log.e(TAG, "PurchaseController - sendSDKtransaction:" + (exception.getMessage() == null ? "sendSDKtransaction failed!" : exception.getMessage()));
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            exception.printStackTrace(pw);
            Log.e(TAG, sw.toString());
        }
    }

    /**
     * Marks the unlock as owned on the game side (flag 1) and reports success. Used for new unlock
     * purchases, owned ones found by queryPurchases, and the already-owned response.
     */
    private void payComplete() {
        Callback.SetPortIapPur(1);
        Callback.purchaseResult(true);
    }

    /**
     * Reports a failed result to the game, then hides the wait state through payCanceled.
     */
    private void payFailed() {
        Callback.purchaseResult(false);
        payCanceled();
    }

    /**
     * Cancelling only hides the wait state; no failure result is reported to the game.
     */
    private void payCanceled() {
        Callback.fullHideWait();
    }

    // backCallPurchaseItem
    private void backCallPurchaseItem(String sItemName) {
        // Hides the activity's loading indicator before forwarding the item name, so the game
        // callback runs with the indicator already gone.
        NeActivity.hideLoading();
        Callback.backCallPurchaseItem(sItemName);
    }

    /**
     * Failure counterpart used by every item failure path. The name is usually a short name, but
     * buyItem passes whatever its caller gave, and onPurchasesUpdated may pass "empty".
     */
    private void backCallPurchaseFailItem(String sItemName) {
        NeActivity.hideLoading();
        Callback.backCallPurchaseFailItem(sItemName);
    }

    /**
     * Acts only when readPurchase or queryPurchases stored a token. It consumes that token, sets
     * the ownership flag to 0, reports failure and forgets the token, so a second call does
     * nothing until a new token is stored. The consume result is reported under whatever
     * currentSkuForbuy holds.
     */
    public void resetAndroidBuy() {
        if (tokenForReset.compareTo("") != 0) {
            consumePurchase(tokenForReset);
            Callback.SetPortIapPur(0);
            Callback.purchaseResult(false);
            tokenForReset = "";
        }
    }

    /**
     * Builds the JSON product catalogue for the game, shaped as {"init":...,
     * "AvailableProducts":"true",
     * "validProducts":{"lot_1":{"name","productID","priceValue","currency","title","description","price"}}}.
     * Products are keyed by short name, so two ids with the same suffix keep only the later one.
     * Any error yields a fixed reply with init "true" and no products.
     */
    public String GetValidProductsDataFromSource() {
        String sfinalResponse = "";
        try {

            JSONObject finalResponse = new JSONObject();
            finalResponse.put("init", _billing_initialize_succeeded ? "true" : "false");
            finalResponse.put("AvailableProducts", "false");


            if (productListDetails != null && productListDetails.size() > 0) {
                finalResponse.put("AvailableProducts", "true");
                JSONObject pobj = new JSONObject();
                for (int lk = 0; lk < productListDetails.size(); lk++) {
                    JSONObject productobj = new JSONObject();
                    ProductDetails iap = productListDetails.get(lk);
                    String productname = getPostfixProduct(iap.getProductId());
                    String productId = iap.getProductId();
                    productobj.put("name", productname);
                    productobj.put("productID", productId);
                    // Micros go through float division and are then widened: 2500000 micros gives
                    // "2.5".
                    productobj.put("priceValue", "" + (double) (iap.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000f));
                    productobj.put("currency", iap.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                    productobj.put("title", iap.getTitle());
                    productobj.put("description", iap.getDescription());
                    productobj.put("price", iap.getOneTimePurchaseOfferDetails().getFormattedPrice());
                    pobj.put(productname, productobj);
                }
                finalResponse.put("validProducts", pobj);
            }
            sfinalResponse = finalResponse.toString();
        } catch (JSONException e) {
            Log.e(TAG, " - GetValidProductsDataFromSource:" + (e.getMessage() == null ? "JSONException GetValidProductsDataFromSource failed!" : e.getMessage()));
            sfinalResponse = "{\"init\":\"true\",\"AvailableProducts\":\"false\"}";
        } catch (Exception exception) {
            Log.e(TAG, " - GetValidProductsDataFromSource:" + (exception.getMessage() == null ? "Exception GetValidProductsDataFromSource failed!" : exception.getMessage()));
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            exception.printStackTrace(pw);
            Log.e(TAG, sw.toString());
            sfinalResponse = "{\"init\":\"true\",\"AvailableProducts\":\"false\"}";
        }

        return sfinalResponse;
    }


    /**
     * Sets the connection flag again. The posted runnable only reads the flag, so no UI work
     * happens on this notification.
     */
    public void notification_billing_init_succeeded(Notification notification) {
        Log.i(TAG, "Call: Notification billing init succeeded.");
        _billing_initialize_succeeded = true;
        _activity.runOnUiThread(new Runnable() {
            public void run() {
                //do some UI actions here if required
                try {
                    boolean bValue = _billing_initialize_succeeded;
                } catch (Exception e) {
                    Log.e(TAG, "notification_billing_init_succeeded->getInAppPurchases:" + (e.getMessage() == null ? "notification_billing_init_succeeded->getInAppPurchases failed!" : e.getMessage()));
                }
            }
        });
    }

    /**
     * Clears the connection flag so buy and buyItem refuse purchases until a later success sets it
     * again.
     */
    public void notification_billing_init_failed(Notification notification) {
        Log.e(TAG, "Call: Notification billing init failed.");
        _billing_initialize_succeeded = false;
    }

    /**
     * Resets the restore flag so the next restore notification starts from false.
     */
    public void notification_productinformation(Notification notification) {
        Log.i(TAG, "Call: Notification product information");
        _buy_wall_sku_restored = false;
        Log.i(TAG, "Call: productInformation");
    }

    public void notification_productinformation_failed(Notification notification) {
        Log.e(TAG, "Call: Notification product information failed");
    }

    public void notification_application_resumed(Notification notification) {
        Log.i(TAG, "Call: Notification application resumed.");
    }

    /**
     * Does anything only when an unlock product exists. The flag is set when the restored id
     * equals getBuyWallSku ignoring case, and nothing here clears it, so an earlier match keeps
     * reporting success. The result and wait-state hide go to the game only while an activity
     * instance exists.
     */
    public void notification_restore_succeeded(Notification notification) {
        Log.d(TAG, "Call: Notification restore succeeded.");
        if (_nonconsumable_skus.size() == 0) {
            return;
        }
        String restoredSKU = (String) notification.getInfo();
        if (restoredSKU != null) {
            Log.d(TAG, "Call: Notification restore succeeded restoredSKU = " + restoredSKU);
            if (restoredSKU.equalsIgnoreCase(getBuyWallSku())) {
                _buy_wall_sku_restored = true;
            }
        }

        Log.d(TAG, "Call: Notification restore succeeded _buy_wall_sku_restored = " + _buy_wall_sku_restored);

        if (NeActivity.getInstance() != null) {
            Callback.purchaseResult(_buy_wall_sku_restored);
            Callback.fullHideWait();
        }
    }

    /**
     * Same matching as the restore-succeeded handler, but it reports the result without hiding the
     * wait state.
     */
    public void notification_restore_completed(Notification notification) {
        Log.i(TAG, "Call: Notification restore completed. _buy_wall_sku_restored:" + _buy_wall_sku_restored);
        if (_nonconsumable_skus.size() == 0) {
            return;
        }
        String restoredSKU = (String) notification.getInfo();
        Log.i(TAG, "restoredSKU:" + restoredSKU);
        Log.i(TAG, "getBuyWallSku():" + getBuyWallSku());

        if (restoredSKU != null) {
            Log.d(TAG, "Call: Notification restore succeeded restoredSKU = " + restoredSKU);
            if (restoredSKU.equalsIgnoreCase(getBuyWallSku())) {
                _buy_wall_sku_restored = true;
            }
        }
        Log.i(TAG, "_nonconsumable_skus.size() != 0 ");
        if (_buy_wall_sku_restored) {
            if (NeActivity.getInstance() != null) {
                Callback.purchaseResult(true);
            }
        } else {
            if (NeActivity.getInstance() != null) {
                Callback.purchaseResult(false);
            }
        }
    }

    /**
     * Clears the user-triggered flag, reports success and hides the wait state; the transaction
     * info is only logged.
     */
    public void notification_purchase_succeeded(Notification notification) {
        Log.d(TAG, "Purchase Succeeded.");

        String sTransaction = (String) notification.getInfo();

        _user_triggered_purchase = false;

        Log.d(TAG, "Call: Purchase Succeeded end _buy_wall_sku_restored = " + _buy_wall_sku_restored);
        try {
            Log.d(TAG, "onPurchaseSucceeded: finish " + sTransaction);
        } catch (Exception e) {
            Log.d(TAG, "onPurchaseSucceeded: can't finish purchase");
        }
        Callback.purchaseResult(true);
        Callback.fullHideWait();
    }

    /**
     * Clears the user-triggered flag and hides the wait state without reporting a failure result
     * to the game.
     */
    public void notification_purchase_failed(Notification notification) {
        String productid = (String) notification.getInfo();
        Log.e(TAG, "Purchase Failed. product id: " + productid);
        _user_triggered_purchase = false;

        Callback.fullHideWait();
    }

    /**
     * The consume, revoke and cancel handlers from here down only log.
     */
    public void notification_consume_succeeded(Notification notification) {
        Log.i(TAG, "Notification consuming succeeded ");
    }

    public void notification_consume_failed(Notification notification) {
        Log.i(TAG, "Notification consuming failed.");
    }

    public void notification_purchase_revorked(Notification notification) {
        Log.i(TAG, "Notification purchase revorked.");
    }

    public void notification_purchase_cancelled(Notification notification) {
        Log.i(TAG, "Notification purchase canceled.");
    }


    /**
     * Full product ids queried from the store. The part after the last dot becomes the map key and
     * the name used in game callbacks.
     */
    private static List<String> _skus = Arrays.asList(
            "com.elephantgames.cetdhiddenobjects.googf2p.lot_1",
            "com.elephantgames.cetdhiddenobjects.googf2p.lot_2",
            "com.elephantgames.cetdhiddenobjects.googf2p.lot_3",
            "com.elephantgames.cetdhiddenobjects.googf2p.lot_4",
            "com.elephantgames.cetdhiddenobjects.googf2p.lot_5"
    );


    /**
     * Each maps a short name to a full id. They are null until setupService runs, so every lookup
     * method depends on setupService having run first.
     */
    public static HashMap<String, String> _consumable_skus = null;
    public static HashMap<String, String> _nonconsumable_skus = null;
    public static HashMap<String, String> all_skus = null;

    /**
     * Filled once by the first successful details query and shared statically; buy uses element 0,
     * and index lookups fall back to 0.
     */
    private static List<ProductDetails> productListDetails = new ArrayList<>();

    private static boolean _user_triggered_purchase = false;
    private static boolean _buy_wall_sku_restored = false;

    //purchase productId
    public static String productId = "com.elephantgames.cetdhiddenobjects.googf2p.unlock_content";
    private NeActivity _activity;
    public boolean _billing_initialize_succeeded = false;
    public boolean _billing_check_purchase_complete = false;
    private boolean _purchase_state_update_requested = false;
    /**
     * Token of the most recent unlock or owned purchase; while it is empty, resetAndroidBuy has
     * nothing to consume.
     */
    private String tokenForReset = "";

    private BillingClient mBillingClient;

    private static SharedPreferences _shared_preferences;
    private static SharedPreferences.Editor _preferences_editor;
}
