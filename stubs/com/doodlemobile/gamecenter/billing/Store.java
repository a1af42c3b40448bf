/*
 * Stand-in for the in-app billing library's store, which is not to be fetched here. It reaches no
 * billing service, so it answers unpaid, always: buy buys nothing and logs the refusal. It keeps
 * the start-consume listener that the app registers, and a helper that is disposed of with it.
 */
package com.doodlemobile.gamecenter.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.doodlemobile.gamecenter.billing.util.IabHelper;
import com.doodlemobile.gamecenter.billing.util.Purchase;

public class Store {
    private static final String TAG = "Store";
    private static InAppBillingStartConsumeListener startConsumeListener;

    private IabHelper helper;
    private Handler billingHandler;

    public interface InAppBillingStartConsumeListener {
        void onInAppBillingStartConsume(IabHelper helper, Purchase purchase,
                IabHelper.OnConsumeFinishedListener consumeFinishedListener);
    }

    public static void setInAppBillingStartConsumeListener(InAppBillingStartConsumeListener listener) {
        startConsumeListener = listener;
    }

    /** The key and the goods are for the billing service, which the stand-in does not reach. */
    public Store(String base64EncodedPublicKey, Goods[] goods) {
    }

    public void onCreate(Activity activity) {
        helper = new IabHelper();
        billingHandler = new Handler(Looper.getMainLooper());
    }

    public Handler getBillingHandler() {
        return billingHandler;
    }

    public void buy(Goods goods) {
        Log.w(TAG, "purchase of " + goods.getSku() + " refused: unpaid");
    }

    /** The stand-in starts no purchase screen, so no result is its own. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void onDestroy() {
        helper.dispose();
    }
}
