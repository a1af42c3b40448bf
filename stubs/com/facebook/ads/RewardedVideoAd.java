/*
 * Stand-in for Facebook Audience Network's rewarded video. Showing a loaded video reports it
 * completed and then closed, as if watched to the end.
 */
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends BaseAd<RewardedVideoAdListener> {
    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public boolean show() {
        if (!takeLoaded()) {
            return false;
        }
        adListener.onRewardedVideoCompleted();
        adListener.onRewardedVideoClosed();
        return true;
    }
}
