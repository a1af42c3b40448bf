/*
 * Tests the purchase flow of MainActivity: buying, parking paid purchases, sending them to Unity
 * for certification, consuming them once certified, and capping how many are parked. Purchases
 * sent to Unity are read from the Unity log as the argument of Global.VertifyPurchase. The Store
 * used here logs every buy as refused, so a paid purchase is fed in through the start-consume
 * listener that MainActivity registers.
 */
package com.gartanor.gansters;

import static org.junit.Assert.*;

import android.app.Activity;

import com.doodlemobile.gamecenter.billing.Store;
import com.doodlemobile.gamecenter.billing.util.IabHelper;
import com.doodlemobile.gamecenter.billing.util.Purchase;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingTest extends AppTest {

    private static List<String> purchasesSentToUnity() {
        List<String> sent = new ArrayList<>();
        for (String message : logs("Unity")) {
            if (message.startsWith("Global.VertifyPurchase(")) {
                // Cuts off the method name and the closing parenthesis, leaving only the argument.
                sent.add(message.substring("Global.VertifyPurchase(".length(), message.length() - 1));
            }
        }
        return sent;
    }

    @Test
    public void anUnpaidPurchaseSendsNothing() {
        // Goods are passed as "a#b", and the test then buys b. Store.buy only logs the refusal, so
        // nothing is parked and the refusal is the first Store log.
        activity.internalCreateBilling("a#b");
        idle();
        activity.internalBilling("b");
        idle();
        activity.CertifyPurchaseAll();
        assertTrue(purchasesSentToUnity().isEmpty());
        assertEquals("purchase of b refused: unpaid", logs("Store").get(0));
    }

    @Test
    public void aPaidPurchaseIsParkedCertifiedAndConsumed() throws Exception {
        // The billing stand-in answers unpaid, so the test hands a purchase to the listener that
        // MainActivity registered, as the billing library does once a purchase is paid.
        Field field = Store.class.getDeclaredField("startConsumeListener");
        // The listener field is private and static, so reflection reads it with a null target.
        field.setAccessible(true);
        final List<String> consumed = new ArrayList<>();
        ((Store.InAppBillingStartConsumeListener) field.get(null)).onInAppBillingStartConsume(new IabHelper(),
                new Purchase("b", "com.gartanor.gansters", "token", "payload"),
                new IabHelper.OnConsumeFinishedListener() {
                    public void onConsumeFinished(Purchase purchase) {
                        consumed.add(purchase.getSku());
                    }
                });
        activity.CertifyPurchaseAll();
        // Sku, package name, token and payload are expected to be joined by "goodssplit".
        assertEquals(Arrays.asList("bgoodssplitcom.gartanor.ganstersgoodssplittokengoodssplitpayload"),
                purchasesSentToUnity());

        // Certifying b consumes it once idle runs and removes it from the parked list. The next
        // CertifyPurchaseAll sends nothing, and the count stays 1.
        activity.OnCertifySuccess("b");
        idle();
        assertEquals(Arrays.asList("b"), consumed);
        activity.CertifyPurchaseAll();
        assertEquals(1, purchasesSentToUnity().size());
    }

    @Test
    public void aResultAndTheExitBeforeBillingIsCreatedPassOn() {
        // Billing was never created, yet the result and the full teardown are expected to go
        // through without throwing.
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void aPurchaseBeyondTwentySlotsIsDropped() {
        // Twenty-one purchases, sku0 to sku20, meet twenty slots. sku20 is dropped and sku19 is
        // the last one sent.
        for (int i = 0; i <= 20; i++) {
            activity.CertifyPurchase(new Purchase("sku" + i, "com.gartanor.gansters", "token", "payload"));
        }
        activity.CertifyPurchaseAll();
        List<String> sent = purchasesSentToUnity();
        assertEquals(20, sent.size());
        assertTrue(sent.get(19).startsWith("sku19goodssplit"));
    }
}
