/*
 * Adds one AdMob smart banner to the activity's content view, pinned to the top or bottom edge,
 * and lets the host show or hide it. The constructor reads the banner unit id from the listener
 * and builds the view only when that id is non-empty. The view starts loading right away but stays
 * hidden until show(true). Its ad callbacks only log.
 */
package com.doodlemobile.helper;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerHelper {
	private DoodleAdsListener listener;
	private AdView adView;
	private String id = null;
    private static final String TAG = "Ads BannerHelper: ";
	
	public BannerHelper(DoodleAdsListener listener, boolean isBottomCenter) {
		this.listener = listener;
		if(this.listener != null) {
			id = this.listener.getAdmobBannerID();
		}
		// With no id the banner is never created. adView then stays null, so show does nothing.
		if(id != null && !id.equals("")) {
			createBanner(isBottomCenter);
		}
	}

	private void createBanner(boolean isBottomCenter) {
		try {
			if(id != null && !id.equals("")) {
				// The null check makes a repeated call reuse the existing view instead of adding a
				// second one to the layout. Each call still issues a new load request.
				if (adView == null) {
					adView = new AdView(listener.getActivity());
					adView.setAdSize(AdSize.SMART_BANNER);
					adView.setBackgroundColor(Color.TRANSPARENT);
					adView.setAdUnitId(id);
					adView.setAdListener(new AdListener() {

						@Override
						public void onAdClosed() {
                            DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "banner onAdClosed");
						}

						@Override
						public void onAdFailedToLoad(int errorCode) {
                            DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "banner onAdFailedToLoad code="+errorCode);
						}

						@Override
						public void onAdOpened() {
                            DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "banner onAdOpened");
						}

						@Override
						public void onAdLoaded() {
                            DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "banner onAdLoaded");
						}					
					});		
					// Full width and content height, so the smart banner spans the screen width.
					// The gravity holds it against the chosen edge.
					FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);

					if (isBottomCenter) {
						adParams.gravity = Gravity.BOTTOM;
					} else {
						adParams.gravity = Gravity.TOP;
					}
					listener.getActivity().addContentView(adView, adParams);
				}
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
				adView.setBackgroundColor(Color.BLACK);
				adView.setBackgroundColor(Color.TRANSPARENT);
				// The load request is already issued before the view is hidden. show(true) is what
				// makes the banner visible.
				adView.setVisibility(View.GONE);			
			}
		} catch (Exception e) {
			// A failure, such as a missing activity, is logged and leaves whatever was built so
			// far in place.
			Log.e("Ads ", e.toString());
		}	
	}
	
	public void show(boolean visible) {

        DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, " show banner called: visible="+visible +"  "+id+" "+adView);
		try {
			if (adView != null) {
				adView.setVisibility(visible ? View.VISIBLE: View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
