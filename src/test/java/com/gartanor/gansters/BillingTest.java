package com.gartanor.gansters;

import static org.junit.Assert.*;

import com.doodlemobile.gamecenter.billing.Store;
import com.doodlemobile.gamecenter.billing.util.Purchase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class BillingTest extends AppTest {

    private static List<String> purchasesSentToUnity() {
        List<String> sent = new ArrayList<>();
        for (String message : logs("Unity")) {
            if (message.startsWith("Global.VertifyPurchase(")) {
                sent.add(message.substring("Global.VertifyPurchase(".length(), message.length() - 1));
            }
        }
        return sent;
    }

    @Test
    public void purchaseIsParkedCertifiedAndConsumedOnlyWhenPaid() {
        activity.internalCreateBilling("a#b");
        idle();
        activity.internalBilling("b");
        idle();
        activity.CertifyPurchaseAll();
        assertTrue(purchasesSentToUnity().isEmpty());
        assertEquals("purchase of b refused: unpaid", logs("Store").get(0));

        Store.setAnswersPaid(true);
        activity.internalBilling("b");
        idle();
        activity.CertifyPurchaseAll();
        List<String> sent = purchasesSentToUnity();
        assertEquals(1, sent.size());
        String[] fields = sent.get(0).split("goodssplit");
        assertEquals("b", fields[0]);
        assertEquals("com.gartanor.gansters", fields[1]);
        assertEquals(4, fields.length);
        assertFalse(fields[2].isEmpty() || fields[3].isEmpty());

        activity.OnCertifySuccess("b");
        idle();
        assertTrue(logs("DoodleStore").isEmpty());
        activity.CertifyPurchaseAll();
        assertEquals(1, purchasesSentToUnity().size());
    }

    @Test
    public void aPurchaseBeyondTwentySlotsIsDropped() {
        for (int i = 0; i <= 20; i++) {
            activity.CertifyPurchase(new Purchase("sku" + i, "com.gartanor.gansters", "token", "payload"));
        }
        activity.CertifyPurchaseAll();
        List<String> sent = purchasesSentToUnity();
        assertEquals(20, sent.size());
        assertTrue(sent.get(19).startsWith("sku19goodssplit"));
    }
}
