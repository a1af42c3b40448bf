/*
 * Wraps the static Unity Ads API for rewarded video and reports readiness and finished views to a
 * DoodleRewardVideoAdsListener. The constructor initializes the SDK with this object as its
 * callback. Readiness is then read live from UnityAds.isReady, not cached here. A completed view
 * is reported as closed, and so is a view with any other finish state when isReceiveSkipFinish is
 * set.
 */
package com.doodlemobile.helper;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class AdsUnityVideoHelper implements IUnityAdsListener {
    private DoodleRewardVideoAdsListener listener;
    private static String TAG = "UnityAds";
    /**
     * Static, so one setting applies to every instance. When true, finish states other than
     * COMPLETED are also reported to the listener.
     */
    public static boolean isReceiveSkipFinish = false;

    public AdsUnityVideoHelper(String id, DoodleRewardVideoAdsListener listener) {
        this.listener = listener;
        try {
            Activity act = listener.getActivity();
            if (act != null) {
                // Initialization is skipped for a null activity or for a null or empty id, and
                // then no SDK callbacks are routed to this helper.
                if (id != null && !id.equals("")) {
                    UnityAds.initialize(act, id, this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ShowRewardVideoAds() {
        try {
            DoodleRewardVideoAds.logInfo(DoodleRewardVideoAds.LogMainTitle, TAG, "ShowRewardVideoAds :"+ UnityAds.isReady());
            if (UnityAds.isReady()) {
                UnityAds.show(listener.getActivity());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean IsAdsReady() {
        boolean isReady = false;
        try {
            isReady = UnityAds.isReady();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isReady;
    }
    @Override
    public void onUnityAdsReady(String placementId) {
        DoodleRewardVideoAds.logInfo(DoodleRewardVideoAds.LogMainTitle, TAG, "onUnityAdsReady " + placementId);
        try {
            // The placementId is only logged. The listener gets the same UnityAds type whichever
            // placement became ready.
            listener.onVideoAdsReady(AdsVideoType.UnityAds);
        }catch (Exception e) {
            e.printStackTrace();
        };
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        DoodleRewardVideoAds.logInfo(DoodleRewardVideoAds.LogMainTitle, TAG, "onUnityAdsStart" + placementId);
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        DoodleRewardVideoAds.logInfo(DoodleRewardVideoAds.LogMainTitle, TAG, "onUnityAdsFinish callback");

        try {
            // For example, a SKIPPED finish reaches the listener only when isReceiveSkipFinish is
            // true, and only that branch logs the finish state.
            if (finishState == UnityAds.FinishState.COMPLETED) {
                listener.onVideoAdsClosed(AdsVideoType.UnityAds);
            } else if(isReceiveSkipFinish) {
                listener.onVideoAdsClosed(AdsVideoType.UnityAds);
                DoodleRewardVideoAds.logInfo(DoodleRewardVideoAds.LogMainTitle, TAG, placementId + " finishState= "+finishState);
            }
        } catch ( Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
        DoodleRewardVideoAds.logInfo(DoodleRewardVideoAds.LogMainTitle, TAG, "onUnityAdsError" + unityAdsError + s);
    }
}
