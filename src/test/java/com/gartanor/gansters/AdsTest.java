/*
 * Tests the ad paths of MainActivity as AppTest starts it: the banner, the interstitial and the
 * rewarded video rotation. Each is checked through the view tree or the logs. Turning on ads-free
 * is expected to stop the banner and the interstitial from showing.
 */
package com.gartanor.gansters;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdsTest extends AppTest {

    @Test
    public void bannerShowsAndHidesUnlessAdsFree() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is expected to be the last child of the content view and to start hidden.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertTrue(banner instanceof AdView);
        assertEquals(View.GONE, banner.getVisibility());
        activity.internalShowAdsBanner();
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A visible banner should have a positive minimum height that layout keeps, and the
        // content should stay taller than the banner.
        assertTrue(banner.getMinimumHeight() > 0);
        assertEquals(banner.getMinimumHeight(), banner.getHeight());
        assertTrue(content.getHeight() > banner.getHeight());
        activity.internalHideAdsBanner();
        idle();
        assertEquals(View.GONE, banner.getVisibility());

        activity.setAdsFree(true);
        activity.internalShowAdsBanner();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void interstitialShowsTheFirstLoadedAdUnlessAdsFree() {
        activity.internalShowAdsInterstitial();
        idle();
        // The first interstitial shown is expected to be Var.FBInterstitials[0], matching the
        // priority order in InterstitialHelperTest.
        assertEquals(Arrays.asList("interstitial shown: " + Var.FBInterstitials[0]), logs("AudienceNetwork", "AdMob"));

        activity.setAdsFree(true);
        activity.internalShowAdsInterstitial();
        idle();
        // The count stays at one, the ad shown before ads-free was set, so nothing new was shown.
        assertEquals(1, logs("AudienceNetwork", "AdMob").size());
    }

    @Test
    public void rewardedVideosRotateAcrossTheNetworks() {
        // All three networks are expected to report ready through calls to Unity logged under the
        // "Unity" tag.
        assertTrue(activity.internalIsVideoAdsReady());
        assertTrue(logs("Unity").containsAll(Arrays.asList("Platform.VideoAdsReadyCallBack(Facebook)",
                "Platform.VideoAdsReadyCallBack(UnityAds)", "Platform.VideoAdsReadyCallBack(Admob)")));

        for (int i = 0; i < 3; i++) {
            activity.internalShowVideoAds();
            idle();
        }
        List<String> closed = new ArrayList<>();
        for (String message : logs("Unity")) {
            if (message.startsWith("Platform.VideoAdsClosedCallBack")) {
                closed.add(message);
            }
        }
        // Three shows are expected to give one close per network, in the order Facebook, UnityAds,
        // Admob.
        assertEquals(Arrays.asList("Platform.VideoAdsClosedCallBack(Facebook)",
                "Platform.VideoAdsClosedCallBack(UnityAds)", "Platform.VideoAdsClosedCallBack(Admob)"), closed);
    }
}
