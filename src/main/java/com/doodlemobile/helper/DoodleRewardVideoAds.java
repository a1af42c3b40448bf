/*
 * A single process-wide entry point for rewarded video across up to three networks. onCreate
 * builds the one instance from the listener's ad unit ids. It creates a helper for each network
 * whose id is non-null and whose Android API level is high enough. Until then, showVideoAds does
 * nothing and isVideoAdsReady returns false. showVideoAds rotates among Facebook, Unity Ads and
 * AdMob on the UI thread, and showTimes records where the next call starts. Lifecycle calls go
 * only to the AdMob helper, and onDestroy drops the instance so a later onCreate can build a new
 * one.
 */
package com.doodlemobile.helper;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import java.lang.ref.WeakReference;

public class DoodleRewardVideoAds {

    private static final String TAG = "VideoAds ";

    public static String LogMainTitle = "DoodleAds";

    /**
     * Gates logInfo. When false, every logInfo call made by the helpers is silent.
     */
    public static boolean DEBUG = true;

    /**
     * How long a helper waits after a failed load before it loads again.
     */
    static final long RELOAD_DELAY_MILLIS = 30000;

    /**
     * Rotation position for _showVideoAds: 0 starts with Facebook, 1 with Unity Ads, 2 with AdMob.
     */
    private int       showTimes = 0;

    /**
     * Held weakly so the static singleton does not keep the activity from being garbage collected.
     */
    private WeakReference<Activity> activity;
    /**
     * Fallback API level used if reading Build.VERSION.SDK_INT throws. A value of 9 still allows
     * Unity Ads but not Facebook, which needs 15.
     */
    private int       sdkVersion = 9;
    private String admobid = null;
    private String facebookId = null;
    private String unityAdsId = null;

    private DoodleRewardVideoAdsListener listener;

    private static DoodleRewardVideoAds _instance;

    public static void onCreate(final Activity activity, final DoodleRewardVideoAdsListener listener) {
        // A second onCreate while an instance exists is ignored, even if it passes a different
        // activity or listener.
        if (_instance == null) {
            _instance = new DoodleRewardVideoAds(activity, listener);
        }
    }

    public static void showVideoAds() {
        if (_instance != null) {
            _instance._showVideoAds();
        }
    }

    public static boolean isVideoAdsReady() {
        if (_instance != null) {
            return _instance._isVideoAdsReady();
        } else {
            return false;
        }
    }

    public static void onResume() {
        try {
            // With no instance, the call throws a NullPointerException inside the try, which is
            // caught and printed.
            _instance._onResume();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPause() {
        try {
            _instance._onPause();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void onDestroy() {
        try {
            _instance._onDestroy();
            // Clearing the instance lets a later onCreate build a new one with fresh helpers.
            _instance = null;
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private AdsFBVideoHelper facebookAdsHelper;
    private AdsAdmobVideoHelper admobAdsHelper;
    private AdsUnityVideoHelper unityAdsHelper;
    private DoodleRewardVideoAds(final Activity activity, DoodleRewardVideoAdsListener listener){
        try {
            showTimes = 0;
            this.activity = new WeakReference<Activity>(activity);
            this.listener = listener;
            try {
                sdkVersion = android.os.Build.VERSION.SDK_INT;
            } catch(Exception e){
                e.printStackTrace();
            }
            logInfo(LogMainTitle, TAG, "sdk version=" + sdkVersion);
            if (listener != null) {
                admobid = listener.getAdmobRewardVideoID();
                facebookId = listener.getFacebookRewardVideoID();
                unityAdsId = listener.getUnityAdsRewardVideoID();
            }
            // A null id leaves that helper null, and show and _isVideoAdsReady then skip that
            // network.
            if (admobid != null) {
                admobAdsHelper = new AdsAdmobVideoHelper(admobid, listener);
            }
            if (facebookId != null && sdkVersion >= 15) {
                //sdk 4.0.3 and above
                facebookAdsHelper = new AdsFBVideoHelper(facebookId, listener);
            }
            if (unityAdsId != null && sdkVersion >= 9) {
                // init unity ads
                unityAdsHelper = new AdsUnityVideoHelper(unityAdsId, listener);
            }
            //else do nothing when the sdk version is too old
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void _showVideoAds() {
        try {
            if (activity != null) {
                // The rotation and the SDK show calls run on the UI thread, so after construction
                // showTimes is only changed on that thread.
                activity.get().runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            boolean hasShowed = false;
                            // Each pass tries only the network that matches showTimes and then
                            // advances showTimes by one, so the three passes try every network
                            // once. Example: showTimes=1, Unity not ready, AdMob ready. Pass 0
                            // fails on Unity and moves to 2. Pass 1 shows AdMob and resets to 0,
                            // so the next call starts with Facebook. If nothing is ready,
                            // showTimes ends at its starting value.
                            for (int cnt = 0; cnt < 3; cnt++) {
                                if (hasShowed)
                                    break;
                                logInfo(LogMainTitle, TAG, "test strategy:" + showTimes + " cnt:" + cnt);
                                if (showTimes == 0) {
                                    if(show(AdsVideoType.Facebook)) {
                                        // After a successful show, showTimes points at the next
                                        // network, so consecutive shows move on through the
                                        // networks that are ready.
                                        showTimes = 1;
                                        hasShowed = true;
                                        break;
                                    }
                                }
                                if (showTimes == 1) {
                                    if (show(AdsVideoType.UnityAds)) {
                                        showTimes = 2;
                                        hasShowed = true;
                                        break;
                                    }
                                }
                                if(showTimes == 2) {
                                    if (show(AdsVideoType.Admob)) {
                                        showTimes = 0;
                                        hasShowed = true;
                                        break;
                                    }
                                }
                                // no video ads ready
                                showTimes = (showTimes + 1) % 3;
                            }
                            if (!hasShowed) {
                                logInfo(LogMainTitle, TAG, "show VideoAds failed");
                            }

                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean show (AdsVideoType type) {
        // True means the helper existed, reported ready and was asked to show. The helper's own
        // show outcome is not returned.
        boolean isShown = true;
        if (type == AdsVideoType.Admob) {
            if (admobAdsHelper != null && admobAdsHelper.IsAdsReady()) {
                admobAdsHelper.ShowRewardVideoAds();
                logInfo(LogMainTitle, TAG, "show admob success");
                // Each show request is sent to the host's logEvent with VideoAds as category, the
                // network name as action and show as label.
                if (listener != null)  listener.logEvent("VideoAds", "admob", "show");
            } else {
                isShown = false;
            }
        } else if (type == AdsVideoType.Facebook) {
            if (facebookAdsHelper != null && facebookAdsHelper.IsAdsReady()) {
                facebookAdsHelper.ShowRewardVideoAds();
                logInfo(LogMainTitle, TAG, "show facebook success");
                if (listener != null)  listener.logEvent("VideoAds", "facebook", "show");
            } else {
                isShown = false;
            }
        } else if (type == AdsVideoType.UnityAds) {
            if (unityAdsHelper != null && unityAdsHelper.IsAdsReady()) {
                unityAdsHelper.ShowRewardVideoAds();
                logInfo(LogMainTitle, TAG, "show unityads success");
                if (listener != null)  listener.logEvent("VideoAds", "unityads", "show");
            } else {
                isShown = false;
            }
        } else {
            isShown = false;
        }
        return isShown;
    }

    private boolean _isVideoAdsReady() {
        boolean result = false;
        // Any one ready network makes this true. AdMob is checked first, then Facebook, then Unity
        // Ads, and only the first ready one is logged; this order differs from the show rotation.
        if (admobAdsHelper != null && admobAdsHelper.IsAdsReady()) {
            result = true;
            logInfo(LogMainTitle, TAG, " admob video ready");
        }
        else if (facebookAdsHelper != null && facebookAdsHelper.IsAdsReady()) {
            result = true;
            logInfo(LogMainTitle, TAG, " facebookads video ready");
        }else if (unityAdsHelper != null && unityAdsHelper.IsAdsReady()) {
            result = true;
            logInfo(LogMainTitle, TAG, " unityads video ready");
        } else {
            logInfo(LogMainTitle, TAG,  " no ads video ready");

        }
        return result;
    }

    private void _onResume() {
        try {
            // Only AdMob's rewarded instance receives resume and pause. The other helpers get no
            // lifecycle calls from here.
            if (admobAdsHelper != null) {
                admobAdsHelper.onResume();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    private void _onPause() {
        try {
            if (admobAdsHelper != null) {
                admobAdsHelper.onPause();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void _onDestroy() {
        try {
            if (admobAdsHelper != null) {
                admobAdsHelper.onDestroy();
            }
            // Only the AdMob helper is explicitly destroyed. The Facebook and Unity helpers are
            // just released.
            admobAdsHelper = null;
            facebookAdsHelper = null;
            unityAdsHelper = null;
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void logInfo(String title, String tag, String info) {
        if (DEBUG) {
            // Output goes to logcat at debug level, with the title as tag and the helper tag
            // placed before the message.
            Log.d(title, " " + tag + "  " + info);
        }
    }

}
