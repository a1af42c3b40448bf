/*
 * Keeps one AdMob rewarded video loaded and forwards its events to a DoodleRewardVideoAdsListener.
 * The constructor gets the SDK's rewarded instance for the listener's activity, registers itself
 * as the callback, and only then starts the first load, so the result of that load reaches this
 * object. After that, the SDK callbacks drive the state: a load sets the cached flag, a show
 * clears it, a close requests the next ad, and a failure schedules a retry. The host must forward
 * resume, pause and destroy so that the SDK instance and any pending retries follow the activity.
 */
package com.doodlemobile.helper;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Wraps the shared AdMob rewarded video instance for one ad unit id. It caches whether an ad is
 * loaded, tells the listener when an ad is ready or rewarded, and loads the next ad after each
 * close, or after a pause when a load fails.
 */
public class AdsAdmobVideoHelper implements RewardedVideoAdListener {
    private DoodleRewardVideoAdsListener listener;
    private static String TAG = "AdmobAds";
    private String adsId;
    /**
     * Mirrors the loaded state as last reported to this helper. Only onRewardedVideoAdLoaded sets
     * it, and ShowRewardVideoAds clears it.
     */
    private boolean isLoaded = false;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Bound to the main looper so delayed reloads run on the UI thread, and so onDestroy can
     * cancel all pending reloads with one call.
     */
    private Handler reloadHandler = new Handler(Looper.getMainLooper());

    public AdsAdmobVideoHelper(String id, DoodleRewardVideoAdsListener listener) {
        this.listener = listener;
        this.adsId = id;
        try {
            isLoaded = false;
            // If this throws, for example on a null activity, the helper is left with no ad
            // instance and the exception is only printed.
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(listener.getActivity());
            mRewardedVideoAd.setRewardedVideoAdListener(this);
            loadRewardedVideoAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ShowRewardVideoAds() {
        DoodleRewardVideoAds.logInfo(DoodleRewardVideoAds.LogMainTitle, TAG, "ShowRewardVideoAds called");

        try {
            // The flag is cleared even when the SDK has nothing to show, so IsAdsReady stays false
            // until the next successful load.
            isLoaded = false;
            if (mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean IsAdsReady() {
        boolean isReady = false;
        try {
            // Reads the cached flag instead of querying the SDK object.
            isReady = isLoaded;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isReady;
    }

    public void onResume() {
        try {
            mRewardedVideoAd.resume(listener.getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause() {
        try {
            mRewardedVideoAd.pause(listener.getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        try {
            // Pending retries are removed first so that a delayed loadAd cannot run against the
            // destroyed instance.
            reloadHandler.removeCallbacksAndMessages(null);
            mRewardedVideoAd.destroy(listener.getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadRewardedVideoAd() {
        try {
            // Every load uses a fresh default AdRequest with the same unit id.
            mRewardedVideoAd.loadAd(adsId, new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        DoodleRewardVideoAds.logInfo(DoodleRewardVideoAds.LogMainTitle, TAG, "onRewardedVideoAdLoaded");
        isLoaded = true;
        if (listener != null) {
            listener.onVideoAdsReady(AdsVideoType.Admob);
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        DoodleRewardVideoAds.logInfo(DoodleRewardVideoAds.LogMainTitle, TAG, "onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        DoodleRewardVideoAds.logInfo(DoodleRewardVideoAds.LogMainTitle, TAG, "onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        DoodleRewardVideoAds.logInfo(DoodleRewardVideoAds.LogMainTitle, TAG, "onRewardedVideoAdClosed");

        // The next ad is requested as soon as one closes, so another one can be ready for the next
        // show.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        DoodleRewardVideoAds.logInfo(DoodleRewardVideoAds.LogMainTitle, TAG, "onRewarded");
        if (listener != null) {
            // The reward, not the close, is reported to the listener as onVideoAdsClosed. A viewer
            // who closes before earning the reward therefore causes no listener call.
            listener.onVideoAdsClosed(AdsVideoType.Admob);
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        DoodleRewardVideoAds.logInfo(DoodleRewardVideoAds.LogMainTitle, TAG, "onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        DoodleRewardVideoAds.logInfo(DoodleRewardVideoAds.LogMainTitle, TAG, "onRewardedVideoAdFailedToLoad errorCode=" + i );
        // Each failure posts one retry after RELOAD_DELAY_MILLIS (30000 ms). A retry that fails
        // again posts another one, so attempts repeat every 30 seconds until a load succeeds or
        // onDestroy clears the handler.
        reloadHandler.postDelayed(new Runnable() {
            public void run() {
                loadRewardedVideoAd();
            }
        }, DoodleRewardVideoAds.RELOAD_DELAY_MILLIS);
    }
}
