/*
 * Stand-in for AdMob's reward of a watched rewarded video.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
