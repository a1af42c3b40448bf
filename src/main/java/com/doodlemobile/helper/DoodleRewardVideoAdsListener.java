/*
 * Implemented by the host app: it supplies the activity and one ad unit id per network, and it
 * receives ready and closed notifications and analytics events.
 */
package com.doodlemobile.helper;

import android.app.Activity;

public interface DoodleRewardVideoAdsListener {
	Activity getActivity();

	// ---------- Rewarded Video Ads ---------- //
	String getAdmobRewardVideoID();
	String getFacebookRewardVideoID();
	String getUnityAdsRewardVideoID();

	void onVideoAdsReady(AdsVideoType type);

	// Once video closed.
	void onVideoAdsClosed(AdsVideoType type);

	void logEvent(String catergory, String action, String label);
}
