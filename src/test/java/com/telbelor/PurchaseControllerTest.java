/*
 * Drives PurchaseController through NeActivity under Robolectric against the BillingClient's
 * in-process store. Each test checks two things: what the game was told, read back from the log
 * lines tagged Callback, and what the store still holds as owned. Every test starts from a freshly
 * set-up activity and an idled main looper, so the store's posted answers have arrived. Tear-down
 * destroys the activity unless the test already did, resets the Callback flags and payment
 * approval, and consumes all owned purchases.
 */
package com.telbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.telbelor.NotificationCenter.Notification;
import com.telbelor.NotificationCenter.NotificationID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseControllerTest {
    private static final String LOT_2 = "com.elephantgames.cetdhiddenobjects.googf2p.lot_2";

    private ActivityController<NeActivity> activity;
    private final PurchaseController purchases = PurchaseController.getInstance();

    // What reached the game, in order.
    static List<String> gameCalls() {
        List<String> calls = new ArrayList<>();
        // Reads the lines logged under the tag Callback. ShadowLog keeps them until
        // ShadowLog.clear(), so tests clear it before the step whose calls they check.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Callback")) {
            calls.add(item.msg);
        }
        return calls;
    }

    private static void idle() {
        // Runs the tasks queued on Robolectric's main looper, where the store posts each answer;
        // without this no listener would ever run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The products that the store holds as owned; with consume, each is consumed.
    private static List<String> owned(boolean consume) {
        // A client of the test's own reads and empties the owned purchases, which the store shares
        // among all its clients; the empty listener ignores purchase updates.
        BillingClient client = BillingClient.newBuilder(null).setListener((result, list) -> { }).build();
        client.startConnection(new BillingClientStateListener() {
            public void onBillingSetupFinished(BillingResult billingResult) { }

            public void onBillingServiceDisconnected() { }
        });
        List<String> products = new ArrayList<>();
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().build(), (result, list) -> {
            for (Purchase purchase : list) {
                products.add(purchase.getProducts().get(0));
                if (consume) {
                    client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                            (consumed, token) -> { });
                }
            }
        });
        // One idle runs the queued connection, then the query, then the consumes that the query
        // posts. So the list is filled and the consumes are done before the connection ends.
        idle();
        client.endConnection();
        return products;
    }

    private void start() {
        activity = Robolectric.buildActivity(NeActivity.class).setup();
        idle();
    }

    @Before
    public void setUp() {
        start();
    }

    @After
    public void tearDown() {
        // A test that destroyed the activity itself must not have it driven through pause and
        // destroy again.
        if (!activity.get().isDestroyed()) {
            activity.pause().stop().destroy();
        }
        Callback.sandBoxMode = false;
        Callback.portIapPur = 0;
        BillingClient.approvePayment(false);
        // Owned purchases outlive the test. Left in place, they would make the next purchase of
        // the same product answer ITEM_ALREADY_OWNED.
        owned(true);
    }

    @Test
    public void productDataListsEachLot() throws Exception {
        JSONObject data = new JSONObject(purchases.GetValidProductsDataFromSource());
        assertEquals("true", data.getString("init"));
        assertEquals("true", data.getString("AvailableProducts"));
        JSONObject lot = data.getJSONObject("validProducts").getJSONObject("lot_2");
        assertEquals("lot_2", lot.getString("name"));
        assertEquals(LOT_2, lot.getString("productID"));
        assertEquals(1.99, Double.parseDouble(lot.getString("priceValue")), 1e-6);
        assertEquals("USD", lot.getString("currency"));
        assertEquals("Lot 2", lot.getString("title"));
        assertEquals("A pack of hints and energy, size 2", lot.getString("description"));
        assertEquals("$1.99", lot.getString("price"));
    }

    @Test
    public void boughtItemWhoseReceiptIsRefusedFailsAndIsNotConsumed() {
        // With payment approved the store sells lot_2. The test expects the receipt check to
        // refuse the purchase, so the game gets the failure naming lot_2, and the purchase stays
        // owned instead of being consumed.
        BillingClient.approvePayment(true);
        purchases.buyItem("lot_2");
        idle();
        assertTrue(gameCalls().contains("backCallPurchaseFailItem lot_2"));
        assertFalse(gameCalls().contains("backCallPurchaseItem lot_2"));
        assertEquals(List.of(LOT_2), owned(false));
    }

    @Test
    public void buyItemUnpaidFailsAndInSandboxIsConsumed() {
        // Unpaid, the store answers USER_CANCELED with no purchase. The failure then carries
        // "empty" rather than a product name, and nothing becomes owned.
        purchases.buyItem("lot_2");
        idle();
        assertTrue(gameCalls().contains("backCallPurchaseFailItem empty"));
        assertTrue(owned(false).isEmpty());

        ShadowLog.clear();
        // In sandbox mode the same approved purchase is reported to the game as bought and ends up
        // consumed, so nothing stays owned, unlike the refused receipt above.
        Callback.sandBoxMode = true;
        BillingClient.approvePayment(true);
        purchases.buyItem("lot_2");
        idle();
        assertTrue(gameCalls().contains("backCallPurchaseItem lot_2"));
        assertTrue(owned(false).isEmpty());
    }

    @Test
    public void buyFullGameUnpaidHidesTheWaitAndOwnedCompletes() {
        // buy() asks for the full game; unpaid, the game is only told to hide its wait and gets no
        // success result.
        purchases.buy();
        idle();
        assertTrue(gameCalls().contains("fullHideWait"));
        assertFalse(gameCalls().contains("purchaseResult true"));

        BillingClient.approvePayment(true);
        purchases.buy(); // bought, its receipt refused: still owned
        idle();
        ShadowLog.clear();
        // The product is now owned, so the store answers ITEM_ALREADY_OWNED. The controller is
        // expected to treat that as the full game bought and to report success and the way back.
        purchases.buy();
        idle();
        assertTrue(gameCalls().contains("purchaseResult true"));
        assertTrue(gameCalls().contains("fullBack"));
        assertTrue(purchases.isBuyWallPurchased());
    }

    @Test
    public void purchaseOwnedAtStartIsResetAndBuyWallFollowsTheGame() {
        BillingClient.approvePayment(true);
        purchases.buyItem("lot_3");
        idle();
        // Restarting the activity makes the lot_3 purchase already owned when the new billing
        // connection is set up.
        activity.pause().stop().destroy();
        start();
        ShadowLog.clear();

        // Resetting is expected to consume what is owned and tell the game the result is false.
        // isBuyWallPurchased then follows Callback's portIapPur: 0 gives false, 1 gives true.
        purchases.resetAndroidBuy();
        idle();
        assertTrue(gameCalls().contains("purchaseResult false"));
        assertTrue(owned(false).isEmpty());
        assertFalse(purchases.isBuyWallPurchased());
        Callback.SetPortIapPur(1);
        assertTrue(purchases.isBuyWallPurchased());
    }

    @Test
    public void purchaseFailedDialogShowsTheStrings() {
        purchases.purchaseFailedDialog();
        idle();
        // The dialog comes from AlertDialogBuilder. Its negative button has no listener, so the
        // click only dismisses it.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("In-app purchase", shadowOf(dialog).getTitle().toString());
        assertEquals("The purchase failed.", shadowOf(dialog).getMessage().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void skuLookUps() {
        assertEquals("Google", PurchaseController.getStoreName());
        assertTrue(PurchaseController.isStoreGoogle());
        assertEquals(LOT_2, purchases.getItemSkuFromName("lot_2"));
        assertEquals(LOT_2, purchases.getItemSkuFromName(LOT_2));
        // A name not in the store's ids gives an empty string, not null.
        assertEquals("", purchases.getItemSkuFromName("lot_9"));
        assertEquals("lot_2", purchases.getPostfixProduct(LOT_2));
        assertEquals("lot_2", purchases.getPostfixProduct("lot_2"));
        // Only the full product id counts as an item, not its short name.
        assertTrue(purchases.checkBuyItem(LOT_2));
        assertFalse(purchases.checkBuyItem("lot_2"));
        assertFalse(purchases.checkFullUnlockId(LOT_2));
        // no full-unlock product among the store ids: the default one
        assertEquals(PurchaseController.productId, purchases.getBuyWallSku());
        // lot_3 sits at index 2 of the product details; a name not found gives 0.
        assertEquals(2, purchases.getBuyGameProductDetailsIndex("lot_3"));
        assertEquals(0, purchases.getBuyGameProductDetailsIndex("lot_9"));
    }

    @Test
    public void notificationsReachTheRegisteredHandlersUntilDestroy() {
        // Posting straight to the shared NotificationCenter reaches the controller's registered
        // handler and marks billing as not initialised. After destroy, the success post no longer
        // changes that, which shows the handlers were removed.
        NotificationCenter.sharedInstance().postNotification(NotificationID.NotificationBillingInitFailed, null);
        assertFalse(purchases.IsInitializeBilling());
        activity.pause().stop().destroy();
        NotificationCenter.sharedInstance().postNotification(NotificationID.NotificationBillingInitSucceeded, null);
        assertFalse(purchases.IsInitializeBilling());
    }

    @Test
    public void purchaseNotificationHandlers() {
        // Calls the handlers directly: success reports true and then hides the wait, in that
        // order, while failure only hides the wait.
        purchases.notification_purchase_succeeded(new Notification("token"));
        assertEquals(List.of("purchaseResult true", "fullHideWait"), gameCalls());
        ShadowLog.clear();
        purchases.notification_purchase_failed(new Notification(LOT_2));
        assertEquals(List.of("fullHideWait"), gameCalls());
    }
}
