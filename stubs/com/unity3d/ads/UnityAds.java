/*
 * Stand-in for Unity Ads, which is not served here. initialize makes its one placement ready,
 * asynchronously on the main looper; showing a ready ad reports its start and a COMPLETED finish,
 * as if watched to the end, and the placement is then ready again.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED
    }

    private static final String PLACEMENT_ID = "rewardedVideo";
    private static IUnityAdsListener listener;
    private static boolean ready;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        ready = false;
        makeReady();
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        listener.onUnityAdsStart(PLACEMENT_ID);
        listener.onUnityAdsFinish(PLACEMENT_ID, FinishState.COMPLETED);
        makeReady();
    }

    private static void makeReady() {
        final IUnityAdsListener readyListener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (readyListener == listener) {
                    ready = true;
                    listener.onUnityAdsReady(PLACEMENT_ID);
                }
            }
        });
    }
}
