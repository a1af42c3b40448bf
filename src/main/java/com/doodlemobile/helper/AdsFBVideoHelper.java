/*
 * Wraps a single Facebook rewarded video ad. The constructor builds the ad, registers this object
 * as its listener and starts the first load. A loaded ad is reported to the listener as ready, and
 * a video watched to the end is reported as closed. Closing the video starts the next load. A
 * failed load is retried on the main looper after DoodleRewardVideoAds.RELOAD_DELAY_MILLIS, so
 * errors keep retrying until a load succeeds.
 */
package com.doodlemobile.helper;

import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

/**
 * Wraps one Facebook rewarded video ad. It tells the listener when an ad is ready or watched to the
 * end, and loads the next ad after each close, or after a pause when a load fails.
 */
public class AdsFBVideoHelper implements RewardedVideoAdListener {
    private DoodleRewardVideoAdsListener listener;
    private static String TAG = "FacebookAds";
    private RewardedVideoAd mRewardedVideoAd;

    public AdsFBVideoHelper(String id, DoodleRewardVideoAdsListener listener) {
        this.listener = listener;
        try {
            // If the ad cannot be built, the exception is caught and mRewardedVideoAd stays null.
            // Every later call then catches its own exception, so the helper reports not ready and
            // never shows.
            mRewardedVideoAd = new RewardedVideoAd(listener.getActivity(), id);
            mRewardedVideoAd.setAdListener(this);
            loadRewardedVideoAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ShowRewardVideoAds() {
        DoodleRewardVideoAds.logInfo(DoodleRewardVideoAds.LogMainTitle, TAG, "ShowRewardVideoAds called");
        try {
            // Only a loaded ad is shown. Otherwise the call does nothing and starts no load.
            if (mRewardedVideoAd.isAdLoaded()) {
                mRewardedVideoAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean IsAdsReady() {
        boolean isReady = false;
        try {
            isReady = mRewardedVideoAd.isAdLoaded();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isReady;
    }

    private void loadRewardedVideoAd() {
        try {
            mRewardedVideoAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        DoodleRewardVideoAds.logInfo(DoodleRewardVideoAds.LogMainTitle, TAG, "onAdLoaded");
        if (listener != null) {
            listener.onVideoAdsReady(AdsVideoType.Facebook);
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        DoodleRewardVideoAds.logInfo(DoodleRewardVideoAds.LogMainTitle, TAG, "onError error_code=" + adError.getErrorCode() + " " + adError.getErrorMessage());
        // The retry is posted to a Handler on the main looper, so it runs there whichever thread
        // reported the error. VideoAdsRulesTest expects one more failure per helper after exactly
        // this delay.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                loadRewardedVideoAd();
            }
        }, DoodleRewardVideoAds.RELOAD_DELAY_MILLIS);
    }

    @Override
    public void onRewardedVideoCompleted() {
        DoodleRewardVideoAds.logInfo(DoodleRewardVideoAds.LogMainTitle, TAG, "onRewardedVideoCompleted");
        if (listener != null) {
            // Watched to the end: the reward signal, as AdMob's onRewarded is.
            listener.onVideoAdsClosed(AdsVideoType.Facebook);
        }
    }

    @Override
    public void onRewardedVideoClosed() {
        DoodleRewardVideoAds.logInfo(DoodleRewardVideoAds.LogMainTitle, TAG, "onRewardedVideoClosed");
        // The listener is not told of the close; it hears of the reward only through
        // onRewardedVideoCompleted.
        loadRewardedVideoAd();
    }
}
