package com.gartanor.gansters;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.doodlemobile.helper.AdsUnityVideoHelper;
import com.doodlemobile.helper.DoodleAds;
import com.doodlemobile.helper.DoodleRewardVideoAds;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts MainActivity as Android starts it, and resets the static state that outlives an activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startMainActivity() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void resetStaticState() {
        DoodleAds.onDestroy();
        DoodleRewardVideoAds.onDestroy();
        AdsUnityVideoHelper.isReceiveSkipFinish = false;
    }

    /** Runs what the app and the stand-ins posted to the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages logged under these tags, in order; Unity's under "Unity". */
    public static List<String> logs(String... tags) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (Arrays.asList(tags).contains(item.tag)) {
                messages.add(item.msg);
            }
        }
        return messages;
    }
}
