/*
 * Follows billing from a cold start of the app. Before the store has answered, product data
 * reports nothing initialised and a purchase fails at once. After start, resume and an idle, the
 * store has answered and the product data lists its products. After destroy the connection is
 * ended, so even an approved purchase fails without reaching the receipt check.
 */
package com.telbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

// Runs in a JVM of its own (surefire reuseForks=false): the app starts here as from a new process.
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void tearDown() {
        BillingClient.approvePayment(false);
    }

    @Test
    public void startConnectsTheStoreAndDestroyEndsTheConnection() throws Exception {
        ActivityController<NeActivity> activity = Robolectric.buildActivity(NeActivity.class).create();
        PurchaseController purchases = PurchaseController.getInstance();

        // the store has not answered yet
        assertFalse(purchases.IsInitializeBilling());
        JSONObject data = new JSONObject(purchases.GetValidProductsDataFromSource());
        assertEquals("false", data.getString("init"));
        assertEquals("false", data.getString("AvailableProducts"));
        purchases.buyItem("lot_2");
        // With billing not set up, buyItem reports the failure synchronously, before any idle, and
        // names the product.
        assertEquals("[backCallPurchaseFailItem lot_2]", PurchaseControllerTest.gameCalls().toString());

        activity.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(purchases.IsInitializeBilling());
        // validProducts holds one entry per product the store returned: five here.
        assertEquals(5, new JSONObject(purchases.GetValidProductsDataFromSource()).getJSONObject("validProducts").length());

        activity.pause().stop().destroy();
        ShadowLog.clear();
        BillingClient.approvePayment(true);
        // Approving payment first shows that the failure comes from the ended connection, not from
        // a cancelled payment.
        purchases.buyItem("lot_2");
        shadowOf(Looper.getMainLooper()).idle();
        // the ended connection answers SERVICE_DISCONNECTED: no purchase, no receipt check
        assertTrue(PurchaseControllerTest.gameCalls().contains("backCallPurchaseFailItem empty"));
        assertFalse(PurchaseControllerTest.gameCalls().contains("backCallPurchaseFailItem lot_2"));
    }
}
