/*
 * A billing item keyed by SKU whose purchase-success callback does nothing. Vertify instead sends
 * a purchase's details to the Unity object named Global so that the game can check it.
 */
package com.gartanor.gansters;

import android.app.Activity;

import com.doodlemobile.gamecenter.billing.Goods;
import com.doodlemobile.gamecenter.billing.util.Purchase;
import com.unity3d.player.UnityPlayer;

public class HintGoods extends Goods {
	static String goodsSplit = "goodssplit";
	private Activity mainActivity;
	private boolean adFree;
	private int increment;

	public HintGoods(Activity activity, String sku, int increment,
			boolean adFree) {
		super(sku);
		mainActivity = activity;
		this.increment = increment;
		this.adFree = adFree;
	}

	@Override
	public final void onPurchaseSuccess(Purchase p) {
	}

	public static void Vertify(Purchase p) {
		String productId = p.getSku();
		String packageName = p.getPackageName();
		String token = p.getToken();
		String payLoad = p.getDeveloperPayload();
		// Joins the four fields in this order with goodsSplit between them. For example, sku a,
		// package b, token t and payload p give agoodssplitbgoodssplittgoodssplitp, and the
		// receiver must split them in the same order.
		String goodsInfo = productId + goodsSplit + packageName + goodsSplit
				+ token + goodsSplit + payLoad;
		UnityPlayer.UnitySendMessage("Global","VertifyPurchase",goodsInfo); 
	}

}
