/*
 * Stand-in for Facebook Audience Network's interstitial. Showing a loaded ad reports it displayed
 * and then dismissed, as if the user closed it at once, and logs it under the tag "AudienceNetwork".
 */
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd extends BaseAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public boolean show() {
        if (!takeLoaded()) {
            return false;
        }
        Log.i("AudienceNetwork", "interstitial shown: " + placementId);
        adListener.onInterstitialDisplayed(this);
        adListener.onLoggingImpression(this);
        adListener.onInterstitialDismissed(this);
        return true;
    }
}
