/*
 * Stand-in for the in-app billing library's store, which is not to be fetched here. It reaches no
 * billing service, so it answers unpaid: buy buys nothing and logs the refusal. Only a test's own
 * call to setAnswersPaid makes it answer paid; then buy makes a purchase of the goods and hands it,
 * with the helper and a consume listener, to the start-consume listener, and the goods hear of the
 * purchase once it is consumed.
 */
package com.doodlemobile.gamecenter.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.doodlemobile.gamecenter.billing.util.IabHelper;
import com.doodlemobile.gamecenter.billing.util.Purchase;

import java.util.UUID;

public class Store {
    private static final String TAG = "Store";
    private static InAppBillingStartConsumeListener startConsumeListener;
    private static boolean answersPaid = false;

    private Activity activity;
    private IabHelper helper;
    private Handler billingHandler;

    public interface InAppBillingStartConsumeListener {
        void onInAppBillingStartConsume(IabHelper helper, Purchase purchase,
                IabHelper.OnConsumeFinishedListener consumeFinishedListener);
    }

    public static void setInAppBillingStartConsumeListener(InAppBillingStartConsumeListener listener) {
        startConsumeListener = listener;
    }

    /** For tests only: whether buy answers paid. */
    public static void setAnswersPaid(boolean paid) {
        answersPaid = paid;
    }

    /** The key and the goods are for the billing service, which the stand-in does not reach. */
    public Store(String base64EncodedPublicKey, Goods[] goods) {
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
        helper = new IabHelper();
        billingHandler = new Handler(Looper.getMainLooper());
    }

    public Handler getBillingHandler() {
        return billingHandler;
    }

    public void buy(final Goods goods) {
        if (!answersPaid) {
            Log.w(TAG, "purchase of " + goods.getSku() + " refused: unpaid");
            return;
        }
        Purchase purchase = new Purchase(goods.getSku(), activity.getPackageName(),
                UUID.randomUUID().toString(), UUID.randomUUID().toString());
        IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
            public void onConsumeFinished(Purchase consumed) {
                goods.onPurchaseSuccess(consumed);
            }
        };
        if (startConsumeListener != null) {
            startConsumeListener.onInAppBillingStartConsume(helper, purchase, consumeFinishedListener);
        } else {
            helper.consumeAsync(purchase, consumeFinishedListener);
        }
    }

    /** The stand-in starts no purchase screen, so no result is its own. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void onDestroy() {
        helper.dispose();
    }
}
