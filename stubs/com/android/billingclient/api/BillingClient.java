// Stand-in for the Google Play Billing client, which no registry here serves: a small store in this process.
// Its products come from products.tsv beside this file. Every answer reaches its listener later, on the main
// thread. It answers unpaid (USER_CANCELED) unless a test's own call to approvePayment(true) approves payment.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Has no effect here; the real builder's call turns on support for pending purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static List<ProductDetails> products;
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean paymentApproved = false;
    private static int orders = 0;

    public static void approvePayment(boolean approved) {
        paymentApproved = approved;
    }

    /**
     * The context is ignored here; the real client uses it to bind to the store's service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private final PurchasesUpdatedListener purchasesListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    private BillingResult result(int code) {
        return new BillingResult(ready ? code : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    /**
     * onBillingServiceDisconnected is never called here, while the real client calls it when the
     * store's service connection is lost.
     */
    public void startConnection(BillingClientStateListener listener) {
        main.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        ready = false;
        main.removeCallbacksAndMessages(null);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        main.post(() -> {
            List<ProductDetails> found = new ArrayList<>();
            for (QueryProductDetailsParams.Product asked : params.products) {
                for (ProductDetails product : products()) {
                    if (ready && product.getProductId().equals(asked.productId)) {
                        found.add(product);
                    }
                }
            }
            listener.onProductDetailsResponse(result(BillingResponseCode.OK), found);
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        main.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK),
                ready ? new ArrayList<>(owned) : new ArrayList<>()));
    }

    /**
     * Decides the outcome at once, from ownership and approvePayment, and shows no purchase
     * screen. It also returns that final code, such as USER_CANCELED, where the real client
     * returns OK once its flow has launched and reports the outcome only to the purchases
     * listener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        List<Purchase> purchases = null;
        BillingResult result;
        if (ownedPurchase(productId, null) != null) {
            result = result(BillingResponseCode.ITEM_ALREADY_OWNED);
        } else if (!paymentApproved) {
            result = result(BillingResponseCode.USER_CANCELED);
        } else {
            result = result(BillingResponseCode.OK);
            if (ready) {
                Purchase purchase = new Purchase(productId, String.format("GPA.%04d", ++orders),
                        activity.getPackageName(), System.currentTimeMillis(), UUID.randomUUID().toString());
                owned.add(purchase);
                purchases = Collections.singletonList(purchase);
            }
        }
        final List<Purchase> delivered = purchases;
        main.post(() -> purchasesListener.onPurchasesUpdated(result, delivered));
        return result;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        main.post(() -> {
            Purchase purchase = ownedPurchase(null, params.purchaseToken);
            if (ready && purchase != null) {
                owned.remove(purchase);
            }
            listener.onConsumeResponse(result(purchase != null ? BillingResponseCode.OK
                    : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken);
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        main.post(() -> {
            Purchase purchase = ownedPurchase(null, params.purchaseToken);
            if (ready && purchase != null) {
                purchase.acknowledged = true;
            }
            listener.onAcknowledgePurchaseResponse(result(purchase != null ? BillingResponseCode.OK
                    : BillingResponseCode.ITEM_NOT_OWNED));
        });
    }

    // The owned purchase of that product, or of that token.
    private static Purchase ownedPurchase(String productId, String token) {
        for (Purchase purchase : owned) {
            if (purchase.getProducts().get(0).equals(productId) || purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    // products.tsv: a line a product: id, title, description, price in micros, currency, formatted price.
    private static List<ProductDetails> products() {
        if (products == null) {
            products = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    BillingClient.class.getResourceAsStream("products.tsv"), StandardCharsets.UTF_8))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    String[] f = line.split("\t");
                    if (f.length == 6 && !line.startsWith("#")) {
                        products.add(new ProductDetails(f[0], f[1], f[2],
                                new ProductDetails.OneTimePurchaseOfferDetails(Long.parseLong(f[3]), f[4], f[5])));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read the store's products", e);
            }
        }
        return products;
    }
}
