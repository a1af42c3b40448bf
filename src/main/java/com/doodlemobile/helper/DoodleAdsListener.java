package com.doodlemobile.helper;

import android.app.Activity;

/**
 * Supplies the activity and the banner and interstitial ids. A null id disables that ad.
 */
public interface DoodleAdsListener {
	Activity getActivity();

	String getAdmobBannerID();
	String[] getAdmobAdsIDArray();
	String[] getFacebookAdsIDArray();

	void logEvent(String catergory, String action, String label);
}
