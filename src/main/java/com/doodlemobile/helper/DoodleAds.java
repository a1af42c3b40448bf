/*
 * Keeps one process-wide instance that holds a banner helper and an interstitial helper. The
 * instance is created on the first onCreate and released by onDestroy. The static show methods
 * forward to it and do nothing before onCreate or after onDestroy. logInfo writes to Log.d only
 * while DEBUG is set.
 */
package com.doodlemobile.helper;

import android.app.Activity;
import android.util.Log;

/**
 * Process-wide singleton that owns the banner and the interstitials.
 */
public class DoodleAds {

    private static final String TAG = "Ads ";

    public static String LogMainTitle = "DoodleAds";

    /**
     * DEBUG starts true, so logInfo output appears unless some caller turns it off.
     */
    public static boolean DEBUG = true;

    private static DoodleAds _instance;

    private BannerHelper bannerHelper;
    private InterstitialHelper interstitialHelper;

    public static void onCreate(Activity activity, DoodleAdsListener listener, boolean isBottomCenter) {
        // Later calls are ignored until onDestroy clears _instance.
        if (_instance == null) {
            _instance = new DoodleAds(listener, isBottomCenter);
        }
    }

    public static void showBanner(boolean visible) {
        if (_instance != null) {
            _instance.bannerHelper.show(visible);
        }
    }

    public static void showInterstitial() {
        if (_instance != null) {
            _instance.interstitialHelper.show();
        }
    }

    public static void onDestroy() {
        try {
            // With no instance this dereference throws and the catch prints it, so a repeated
            // onDestroy only logs a stack trace. The banner helper is not released here.
            _instance.interstitialHelper.destroyInterstitial();
            _instance = null;
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private DoodleAds(DoodleAdsListener listener, boolean isBottomCenter) {
        logInfo(LogMainTitle, TAG, "create banner and interstitials");
        bannerHelper = new BannerHelper(listener, isBottomCenter);
        interstitialHelper = new InterstitialHelper(listener);
    }

    public static void logInfo(String title, String tag, String info) {
        if (DEBUG) {
            // The title is the log tag, and the message is prefixed with the class tag. For
            // example, the constructor logs " Ads   create banner and interstitials" under
            // "DoodleAds".
            Log.d(title, " " + tag + "  " + info);
        }
    }

}
