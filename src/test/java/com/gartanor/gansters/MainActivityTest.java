/*
 * Tests MainActivity as AppTest starts it: the Unity view under the fake loading cover, the
 * ads-free flag, the daily bonus arithmetic, sharing, toasts, rating, the Flurry session and
 * device info. Settings that persist are checked by building a second MainActivity, which reads
 * the same shared preferences. The bonus tests write BonusTime directly and call MainActivity.init
 * to reload it.
 */
package com.gartanor.gansters;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsTheUnityViewUnderTheFakeLoadingCover() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The Unity player is expected as the first content child, with fake_loading visible above
        // it and FLAG_KEEP_SCREEN_ON set on the window.
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fake_loading).getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void fakeLoadingCountsDownAndHides() {
        assertTrue(activity.internalGetTimeLeft() > 0);
        // The countdown is expected to start above zero. The test then hides the cover directly
        // instead of waiting for the countdown.
        activity.internalHideFakeLoading();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.fake_loading).getVisibility());
    }

    @Test
    public void adsFreePersistsIntoTheNextStart() {
        assertFalse(activity.internalIsAdsFree());
        activity.setAdsFree(true);
        // A newly built activity reads the stored flag, which shows that setAdsFree writes it to
        // preferences.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(next.internalIsAdsFree());
    }

    @Test
    public void dailyBonusIsClaimedOncePerDay() {
        assertEquals(0, activity.internalGetBonusCount());
        // After today's claim, already-got is expected to be 0 and the count -1, which means no
        // bonus is left for today.
        activity.internalSetBonusCount();
        assertEquals(0, activity.internalGetBonusAlreadyGet());
        assertEquals(-1, activity.internalGetBonusCount());

        // A claim at the start of today is still today's; one a second earlier was yesterday's.
        long todayStart = System.currentTimeMillis() / 1000 / 86400 * 86400;
        activity.getSharedPreferences(".dmgames_prefs", Context.MODE_PRIVATE).edit()
                .putLong("BonusTime", todayStart).commit();
        // init rereads BonusTime, so the stored value decides the count.
        MainActivity.init(activity);
        assertEquals(-1, activity.internalGetBonusCount());
        activity.getSharedPreferences(".dmgames_prefs", Context.MODE_PRIVATE).edit()
                .putLong("BonusTime", todayStart - 1).commit();
        MainActivity.init(activity);
        assertEquals(1, activity.internalGetBonusCount());
    }

    @Test
    public void bonusCountsTheDayBucketsCrossed() {
        MainActivity.init(activity);
        assertEquals(-1, MainActivity.GetBonusCount(0));
        assertEquals(0, MainActivity.GetBonusCount(100));
        // A claim at 86399, the last second of day 0, makes day 0 return -1. Day 1 (86400) returns
        // 1, one day boundary crossed.
        MainActivity.SetBonusCount(86399);
        assertEquals(0, MainActivity.GetBonusAlreadyGot());
        assertEquals(-1, MainActivity.GetBonusCount(86399));
        assertEquals(1, MainActivity.GetBonusCount(86400));
        // Three more claims at 86400, 90000 and -1. After init the test expects already-got 1 and
        // a count of 2 at the start of day 3.
        MainActivity.SetBonusCount(86400);
        MainActivity.SetBonusCount(86400 + 3600);
        MainActivity.SetBonusCount(-1);
        MainActivity.init(activity);
        assertEquals(1, MainActivity.GetBonusAlreadyGot());
        assertEquals(2, MainActivity.GetBonusCount(3 * 86400));
    }

    @Test
    public void shareSendsTextOrTheImageFile() throws Exception {
        // A null path sends text. The message is expected to start with the given prefix and the
        // quoted app name and to contain the score.
        activity.shareImage(null, "Wow ", 42);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Wow \"Gansters\"") && text.contains("best score is 42"));

        File image = File.createTempFile("score", ".png");
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        activity.shareImage(image.getPath(), "", 1);
        share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is expected to arrive as a content Uri whose stream returns the file's three
        // bytes.
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(new byte[] {1, 2, 3}, in.readAllBytes());
        }
    }

    @Test
    public void toastsShowTheirTextAndNullShowsNone() {
        activity.showToastLong("long");
        idle();
        assertEquals("long", ShadowToast.getTextOfLatestToast());
        activity.showToastShort("short");
        idle();
        assertEquals("short", ShadowToast.getTextOfLatestToast());
        // Null text is expected to show no toast, so the count stays at 2.
        activity.showToastLong(null);
        activity.showToastShort(null);
        idle();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void ratingOpensTheMarketOrSaysItDoesNotWork() {
        activity.internalRating();
        idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.gartanor.gansters", market.getDataString());

        // checkActivities(true) makes startActivity throw when no activity resolves the market
        // intent, so the test expects the "Market Not Work" toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.internalRating();
        idle();
        assertEquals("Market Not Work", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void flurrySessionFollowsTheActivityAndEventsPassOn() {
        activity.flurryLogEvent("level_up");
        activity.flurryLogEventMap("buy", "sku", "b");
        // Pausing and stopping is expected to end the Flurry session, so the log reads start, the
        // two events, then end.
        controller.pause().stop();
        assertEquals(Arrays.asList("start session YOUR_FLURRY_API_KEY", "event level_up", "event buy {sku=b}",
                "end session"), logs("FlurryAgent"));
    }

    @Test
    public void deviceInfoComesFromTheDevice() {
        assertEquals(Build.MODEL, activity.getModel());
        assertEquals(Build.VERSION.SDK_INT, activity.getAPILevel());
        assertTrue(activity.CheckNetworkAccess());
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, CheckNetworkAccess is expected to return false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(activity.CheckNetworkAccess());

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3 shifted left by 30 is 3 GiB. A newly built activity is expected to report it in MiB as
        // 3072.
        memory.availMem = 3L << 30;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(3072, Robolectric.buildActivity(MainActivity.class).setup().get().getPhoneMemory());
    }
}
