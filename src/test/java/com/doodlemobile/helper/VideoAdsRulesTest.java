/*
 * Tests rules of the rewarded video helpers with a listener that returns fixed ids, takes the
 * Facebook id as a parameter, and records each network reported closed. resetStaticState clears
 * DoodleRewardVideoAds and the Unity skip flag after each test, because both are static and would
 * carry into the next test. The tests cover passing over a network that is not ready in the
 * rotation, retrying failed loads after RELOAD_DELAY_MILLIS, and when a Unity Ads skip counts as
 * closed.
 */
package com.doodlemobile.helper;

import static com.gartanor.gansters.AppTest.idle;
import static com.gartanor.gansters.AppTest.logs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.ads.UnityAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoAdsRulesTest {

    private static class Listener implements DoodleRewardVideoAdsListener {
        private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        private final String facebookId;
        final List<AdsVideoType> closed = new ArrayList<>();

        Listener(String facebookId) {
            this.facebookId = facebookId;
        }

        public Activity getActivity() {
            return activity;
        }

        public String getAdmobRewardVideoID() {
            return "admob";
        }

        public String getFacebookRewardVideoID() {
            return facebookId;
        }

        public String getUnityAdsRewardVideoID() {
            return "unity";
        }

        public void onVideoAdsReady(AdsVideoType type) {
        }

        public void onVideoAdsClosed(AdsVideoType type) {
            closed.add(type);
        }

        public void logEvent(String catergory, String action, String label) {
        }
    }

    @After
    public void resetStaticState() {
        DoodleRewardVideoAds.onDestroy();
        AdsUnityVideoHelper.isReceiveSkipFinish = false;
    }

    @Test
    public void rotationPassesOverANetworkThatIsNotReady() {
        // An empty Facebook id leaves that network unloaded. The test expects three shows to close
        // UnityAds, Admob, UnityAds, with Facebook passed over each time.
        Listener listener = new Listener("");
        DoodleRewardVideoAds.onCreate(listener.getActivity(), listener);
        idle();
        for (int i = 0; i < 3; i++) {
            DoodleRewardVideoAds.showVideoAds();
            idle();
        }
        assertEquals(Arrays.asList(AdsVideoType.UnityAds, AdsVideoType.Admob, AdsVideoType.UnityAds), listener.closed);
    }

    @Test
    public void aFailedLoadIsTriedAgainAfterAPause() {
        Listener listener = new Listener("");
        // Both helpers get an empty id, and each logs one failure on the first idle, giving 2.
        new AdsAdmobVideoHelper("", listener);
        new AdsFBVideoHelper("", listener);
        idle();
        assertEquals(2, failedLoads());
        // Moving the main looper clock forward by the reload delay runs each posted retry once.
        // Each retry fails again, so the count reaches 4.
        shadowOf(Looper.getMainLooper()).idleFor(DoodleRewardVideoAds.RELOAD_DELAY_MILLIS, TimeUnit.MILLISECONDS);
        assertEquals(4, failedLoads());
    }

    private static int failedLoads() {
        int failed = 0;
        for (String message : logs(DoodleRewardVideoAds.LogMainTitle)) {
            // "onError" matches the failure text AdsFBVideoHelper logs, and "FailedToLoad" matches
            // the other helper's.
            if (message.contains("FailedToLoad") || message.contains("onError")) {
                failed++;
            }
        }
        return failed;
    }

    @Test
    public void unityAdsSkipCountsAsClosedOnlyWhenAsked() {
        Listener listener = new Listener("facebook");
        AdsUnityVideoHelper helper = new AdsUnityVideoHelper("unity", listener);
        // While isReceiveSkipFinish is false, a SKIPPED finish is expected to report nothing.
        // After the flag is set, the same call reports UnityAds as closed.
        helper.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED);
        assertTrue(listener.closed.isEmpty());
        AdsUnityVideoHelper.isReceiveSkipFinish = true;
        helper.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED);
        assertEquals(Arrays.asList(AdsVideoType.UnityAds), listener.closed);
    }
}
