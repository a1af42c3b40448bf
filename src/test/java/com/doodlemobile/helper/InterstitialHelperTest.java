/*
 * Tests InterstitialHelper through a listener that supplies fixed AdMob and Facebook id arrays and
 * records each logged event as "label:value". Shown ads are read back from the AudienceNetwork and
 * AdMob log tags through AppTest.logs. AppTest.idle runs the loads posted to the main looper. The
 * tests cover the order in which loaded ads are shown, reloading after a failed load, and the
 * three outcomes of a deferred show.
 */
package com.doodlemobile.helper;

import static com.gartanor.gansters.AppTest.idle;
import static com.gartanor.gansters.AppTest.logs;
import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperTest {

    private static class Listener implements DoodleAdsListener {
        private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        private final String[] admobIds;
        private final String[] facebookIds;
        final List<String> events = new ArrayList<>();

        Listener(String[] admobIds, String[] facebookIds) {
            this.admobIds = admobIds;
            this.facebookIds = facebookIds;
        }

        public Activity getActivity() {
            return activity;
        }

        public String getAdmobBannerID() {
            return null;
        }

        public String[] getAdmobAdsIDArray() {
            return admobIds;
        }

        public String[] getFacebookAdsIDArray() {
            return facebookIds;
        }

        /**
         * The first argument is dropped, and label and value are joined by a colon, so assertions
         * compare strings such as "show_interstitial:loading".
         */
        public void logEvent(String code, String label, String value) {
            events.add(label + ":" + value);
        }
    }

    private static List<String> shown() {
        return logs("AudienceNetwork", "AdMob");
    }

    @Test
    public void showTakesTheFirstLoadedAdInPriorityOrder() {
        Listener listener = new Listener(new String[] {"a1", "a2", "a3"}, new String[] {"f1", "f2", "f3"});
        InterstitialHelper helper = new InterstitialHelper(listener);
        // Idling lets all six loads finish before the first show.
        idle();
        // Seven shows meet six loaded ads. The expected order alternates Facebook and AdMob by
        // index: f1, a1, f2, a2, f3, a3. The seventh show finds nothing loaded, so its last event
        // is show_interstitial:loading.
        for (int i = 0; i < 7; i++) {
            helper.show();
        }
        List<String> expected = new ArrayList<>();
        for (String id : new String[] {"f1", "a1", "f2", "a2", "f3", "a3"}) {
            expected.add("interstitial shown: " + id);
        }
        assertEquals(expected, shown());
        assertEquals("show_interstitial:loading", listener.events.get(listener.events.size() - 1));
    }

    @Test
    public void showAfterAFailedLoadLoadsAgain() {
        // Two null ids and one empty id. The test expects exactly one error-code-1 event after the
        // first idle, and a second one only after show triggers a new load.
        Listener listener = new Listener(new String[] {null, null, ""}, null);
        InterstitialHelper helper = new InterstitialHelper(listener);
        idle();
        assertEquals(1, Collections.frequency(listener.events, "interstitial_error_code:1"));
        helper.show();
        assertTrue(listener.events.contains("show_interstitial:load_failed"));
        idle();
        assertEquals(2, Collections.frequency(listener.events, "interstitial_error_code:1"));
    }

    @Test
    public void deferredShowIsShownCanceledOrTimedOut() throws Exception {
        String[] ids = {"a1", "a2", "a3"};
        Listener shows = new Listener(ids, null);
        // A deferred show with a 60000 ms limit. The load finishes during idle, so the test
        // expects the event deferred3 and a1 shown.
        new InterstitialHelper(shows).showOnLoaded(60000);
        idle();
        assertTrue(shows.events.contains("show_interstitial_on_loaded:deferred3"));
        assertEquals(Arrays.asList("interstitial shown: a1"), shown());

        Listener canceled = new Listener(ids, null);
        InterstitialHelper helper = new InterstitialHelper(canceled);
        helper.showOnLoaded(60000);
        // Canceling before idle leaves nothing pending when the ad loads, so the expected event is
        // canceled3.
        helper.cancelShowOnLoaded();
        idle();
        assertTrue(canceled.events.contains("show_interstitial_on_loaded:canceled3"));

        Listener late = new Listener(ids, null);
        new InterstitialHelper(late).showOnLoaded(1);
        // A 1 ms limit and a 5 ms sleep make the limit pass before idle runs the load, so timeout3
        // is expected. The shown count stays at 1, the a1 shown for the first listener in this
        // test.
        Thread.sleep(5);
        idle();
        assertTrue(late.events.contains("show_interstitial_on_loaded:timeout3"));
        assertEquals(1, shown().size());
    }
}
