/*
 * Stores an activity, an increment and an ad-free flag on a Goods item, and offers a static helper
 * that packs a purchase into one delimited string for Unity.
 */
package com.gartanor.gansters;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.dm.doodlestorelibrary.Goods;
import com.unity3d.player.UnityPlayer;

public class CustomGoods extends Goods {
    private Activity mainActivity;
    private int increment;
    private boolean adFree;

    /**
     * The Unity receiver must split on this same text, so a field containing it would shift the
     * parts.
     */
    static String goodsSplit = "goodssplit";
    public CustomGoods(Activity mainActivity, String id, int increment, boolean adFree) {
        super(id);
        this.mainActivity = mainActivity;
        this.increment = increment;
        this.adFree = adFree;
    }

    @Override
    public final void onPurchaseSuccess(Purchase purchase) {

    }

    // Hands the purchase details to Unity, joined by goodsSplit, for verification there.
    public static void Verify(Purchase purchase){
        // Only the first SKU is sent, and an empty SKU list throws here.
        String productID = purchase.getSkus().get(0);
        String packageName = purchase.getPackageName();
        String Token = purchase.getPurchaseToken();
        String json = purchase.getDeveloperPayload();

        String result = productID + goodsSplit + packageName + goodsSplit + Token + goodsSplit + json;
        // Calls method "VertifyPurchase" on the Unity GameObject "Global"; both names must match
        // exactly.
        UnityPlayer.UnitySendMessage("Global", "VertifyPurchase", result);
    }

}
