/*
 * Keeps up to six interstitial ads, three from Google AdMob and three from Facebook, loading in
 * the background and shows the best one that is ready. The slots are ranked Facebook 3, AdMob 3,
 * Facebook 2, AdMob 2, Facebook 1, AdMob 1, and show() and showOnLoaded() walk them in that order.
 * The constructor reads the IDs from the listener, builds each slot and starts its first load.
 * Each slot's callbacks record a per-slot load state, may show a deferred request, and log a
 * one-time first-load duration. Closing or dismissing an ad reloads that slot and every slot
 * ranked above it.
 */
package com.doodlemobile.helper;

import android.os.Build;
import android.os.SystemClock;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class InterstitialHelper {
	/**
	 * AdMob slots; a slot stays null when its ID is missing or the API level is below 9, so every
	 * use checks for null first.
	 */
	private com.google.android.gms.ads.InterstitialAd mAd1;
	private com.google.android.gms.ads.InterstitialAd mAd2;
	private com.google.android.gms.ads.InterstitialAd mAd3;
	/**
	 * Facebook slots, left null when the ID is missing or the API level is below 15; only these
	 * are released by destroyInterstitial().
	 */
	private com.facebook.ads.InterstitialAd facebook_interstitialAd1;
	private com.facebook.ads.InterstitialAd facebook_interstitialAd2;
	private com.facebook.ads.InterstitialAd facebook_interstitialAd3;
	
	public InterstitialHelper(DoodleAdsListener activity)
	{
		// Built before initActivity because the create methods start loading with this request at
		// once.
		adRequest = new AdRequest.Builder().build();
		initActivity(activity);
	}
	
	/**
	 * Maps each ID array in reverse, so element 0 fills slot 3, the top-ranked slot of that
	 * network. Then it creates the slots in ranking order, and each create method starts its own
	 * load.
	 */
	private void initActivity(DoodleAdsListener activity)
	{
		this.activity = activity;
		// If the listener throws, the exception is printed and the AdMob IDs stay null, so no
		// AdMob slot is created; the Facebook block below still runs.
		try{
			String[] ids = activity.getAdmobAdsIDArray();
			// Example: ids = {"a", "b"} gives idAdmob3 = "a", idAdmob2 = "b" and idAdmob1 = null,
			// so only slots 3 and 2 are created.
			idAdmob1 = ids != null ? (ids.length > 2 ? ids[2] : null) : null;
			idAdmob2 = ids != null ? (ids.length > 1 ? ids[1] : null) : null;
			idAdmob3 = ids != null ?(ids.length > 0? ids[0] : null) : null;
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		try{
			String[] ids_fb = activity.getFacebookAdsIDArray();
			idFacebook1 = ids_fb != null ? (ids_fb.length > 2 ? ids_fb[2] : null) : null;
			idFacebook2 = ids_fb != null ? (ids_fb.length > 1 ? ids_fb[1] : null) : null;
			idFacebook3 = ids_fb != null ? (ids_fb.length > 0 ? ids_fb[0] : null) : null;
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, " init create: id=" + idFacebook3 + " > " + idAdmob3 + " > " + idFacebook2 + " > "+ idAdmob2 + " > "+ idFacebook1 + " > " +idAdmob1);
		// The create order matches the show ranking, so the first load requests go out for the
		// top-ranked slots first.
		createFbAd3();
		create3();
		createFbAd2();
		create2();
		createFbAd1();
		create1();
	}
	
	/**
	 * Shows the first loaded ad in ranking order. If none is loaded, it either restarts every load
	 * (after an AdMob 1 failure) or just logs that loads are still in progress. It never arms a
	 * deferred show.
	 */
	public void show() {
		DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, " show interstitial is called!");
		if(facebook_interstitialAd3 != null && facebook_interstitialAd3.isAdLoaded()) {
			// A Facebook show can throw IllegalStateException. It is caught and logged here, and
			// the branch still clears the deferral and logs a successful show.
			try{
				facebook_interstitialAd3.show();
			}catch (IllegalStateException e)
			{
				activity.logEvent("ad", "interstitial_error_code", "facebook_interstitialAd3 show error on show()");
			}
			// Clears any pending showOnLoaded deadline, so a later load callback won't show a
			// second ad.
			clearShowOnLoaded();
			activity.logEvent("ad", "show_interstitial", "ok_fb3");
		} else if(mAd3 != null && mAd3.isLoaded()) {
			mAd3.show();
			clearShowOnLoaded();
			activity.logEvent("ad", "show_interstitial", "ok_3");
		} else if(facebook_interstitialAd2 != null && facebook_interstitialAd2.isAdLoaded()) {
			try{
				facebook_interstitialAd2.show();
			}catch (IllegalStateException e)
			{
				activity.logEvent("ad", "interstitial_error_code", "facebook_interstitialAd2 show error on show()");
			}
			clearShowOnLoaded();
			activity.logEvent("ad", "show_interstitial", "ok_fb2");
		} else if(mAd2 != null && mAd2.isLoaded()) {
			mAd2.show();
			clearShowOnLoaded();
			activity.logEvent("ad", "show_interstitial", "ok_2");
		} else if(facebook_interstitialAd1 != null && facebook_interstitialAd1.isAdLoaded()) {
			try{
				facebook_interstitialAd1.show();
			}catch (IllegalStateException e)
			{
				activity.logEvent("ad", "interstitial_error_code", "facebook_interstitialAd1 show error on show()");
			}
			clearShowOnLoaded();
			activity.logEvent("ad", "show_interstitial", "ok_fb");
		} else if(mAd1 != null && mAd1.isLoaded()) {
			mAd1.show();
			clearShowOnLoaded();
			activity.logEvent("ad", "show_interstitial", "ok");
		} else if (failed) {
			activity.logEvent("ad", "show_interstitial", "load_failed");
			loadAllAds();
		} else {
			activity.logEvent("ad", "show_interstitial", "loading");
		}
	}
	
	/**
	 * Same ranking as show(), but when nothing is ready it arms a deferred show that fires from
	 * the next load callback, if that comes before the timeout. The deferral is armed only when
	 * the AdMob 1 slot exists. If it is null and nothing is loaded, the call does nothing.
	 */
	public void showOnLoaded(long timeoutMilliseconds) {
		if(facebook_interstitialAd3 != null && facebook_interstitialAd3.isAdLoaded()) {
			try{
				facebook_interstitialAd3.show();
			}catch (IllegalStateException e)
			{
				activity.logEvent("ad", "interstitial_error_code", "facebook_interstitialAd3 show error on showOnLoaded()");
			}
			clearShowOnLoaded();
			activity.logEvent("ad", "show_interstitial_on_loaded", "immediate_facebook_3");
		} else if(mAd3 != null && mAd3.isLoaded()) {
			mAd3.show();
			clearShowOnLoaded();
			activity.logEvent("ad", "show_interstitial_on_loaded", "immediate_3");
		} else if(facebook_interstitialAd2 != null && facebook_interstitialAd2.isAdLoaded()) {
			try{
				facebook_interstitialAd2.show();
			}catch (IllegalStateException e)
			{
				activity.logEvent("ad", "interstitial_error_code", "facebook_interstitialAd2 show error on showOnLoaded()");
			}
			clearShowOnLoaded();
			activity.logEvent("ad", "show_interstitial_on_loaded", "immediate_facebook_2");
		} else if(mAd2 != null && mAd2.isLoaded()) {
			mAd2.show();
			clearShowOnLoaded();
			activity.logEvent("ad", "show_interstitial_on_loaded", "immediate_2");
		} else if(facebook_interstitialAd1 != null && facebook_interstitialAd1.isAdLoaded()) {
			try{
				facebook_interstitialAd1.show();
			}catch (IllegalStateException e)
			{
				activity.logEvent("ad", "interstitial_error_code", "facebook_interstitialAd1 show error on showOnLoaded()");
			}
			clearShowOnLoaded();
			activity.logEvent("ad", "show_interstitial_on_loaded", "immediate_facebook");
		} else if(mAd1 != null) {
			if (mAd1.isLoaded()) {
				mAd1.show();
				clearShowOnLoaded();
				activity.logEvent("ad", "show_interstitial_on_loaded", "immediate");
			} else {
				// The deferred show goes to whichever slot loads next, whatever its rank.
				setupShowOnLoaded(timeoutMilliseconds);
			}
		}
	}
	
	/**
	 * Takes effect only at the next load callback, which then clears the deferral without showing.
	 * setupShowOnLoaded resets the flag, so a cancel left over from before does not affect a new
	 * request.
	 */
	public void cancelShowOnLoaded() {
		showOnLoadedCanceled = true;
	}
	
	/**
	 * Only the Facebook slots are destroyed. The AdMob slots are left as they are.
	 */
	public void destroyInterstitial() {
		if(facebook_interstitialAd1 != null) {
			facebook_interstitialAd1.destroy();
		}
		if(facebook_interstitialAd2 != null) {
			facebook_interstitialAd2.destroy();
		}
		if(facebook_interstitialAd3 != null) {
			facebook_interstitialAd3.destroy();
		}
	}
	/**
	 * Returns true if any ad has finished loading.
	 */
	public boolean hasAdsReady() {
		// A state becomes STATE_LOADAD in onAdLoaded and goes back to STATE_NONE when that slot's
		// load starts again. A slot that has just been shown still counts as ready until its close
		// or dismiss callback reloads it.
		return stateAdmob1Loaded == STATE_LOADAD || stateAdmob2Loaded == STATE_LOADAD || stateAdmob3Loaded == STATE_LOADAD ||  stateFbAds1Loaded == STATE_LOADAD || stateFbAds2Loaded == STATE_LOADAD || stateFbAds3Loaded == STATE_LOADAD;
	}
	
	/**
	 * Supplies the Activity used to build the ads and the IDs, and receives every analytics event.
	 */
	private DoodleAdsListener activity;
	/**
	 * Slot IDs taken from the listener's arrays in reverse order. A null ID means that slot is
	 * never created.
	 */
	private String idAdmob1;
	private String idAdmob2;
	private String idAdmob3;
	private String idFacebook1;
	private String idFacebook2;
	private String idFacebook3;
	/**
	 * Shared by every AdMob load. It must exist before initActivity runs.
	 */
	private AdRequest adRequest;
	private static final String TAG = "InterstitialHelper";
	/**
	 * Per-slot load states. STATE_FAILED is recorded but only STATE_LOADAD is ever tested.
	 */
	private static final int STATE_NONE = 0;
	private static final int STATE_LOADAD = 1;
	private static final int STATE_FAILED = 2;
	/**
	 * True after AdMob 1 fails to load, false again once loadAdmob1 starts a new request. show()
	 * reads it to decide whether to reload everything.
	 */
	private boolean failed;
	private int stateAdmob1Loaded = STATE_NONE;
	private int stateAdmob2Loaded = STATE_NONE;
	private int stateAdmob3Loaded = STATE_NONE;
	private int stateFbAds1Loaded = STATE_NONE;
	private int stateFbAds2Loaded = STATE_NONE;
	private int stateFbAds3Loaded = STATE_NONE;

	/**
	 * Builds the lowest-ranked AdMob slot, wires its callbacks and starts its first load with the
	 * load timer running.
	 */
	private void create1() {
		if (android.os.Build.VERSION.SDK_INT >= 9 && idAdmob1 != null) {
			mAd1 = new com.google.android.gms.ads.InterstitialAd(activity.getActivity());
			mAd1.setAdUnitId(idAdmob1);
			mAd1.setAdListener(new AdListener() {
				@Override
				public void onAdOpened() {
					activity.logEvent("ad", "onInterstitialOpened", "");
				}
				@Override
				public void onAdClosed() {
					// Closing this lowest-ranked ad reloads all six slots, from the top down.
					loadFbAds3();
					loadAdmob3();
					loadFbAds2();
					loadAdmob2();
					loadFbAds1();
					loadAdmob1();
				}

				@Override
				public void onAdLoaded() {
					stateAdmob1Loaded = STATE_LOADAD;
					// A pending showOnLoaded request is passed slot 1, so this ad is shown
					// immediately if the deadline has not passed and no cancel was requested.
					checkShowOnLoaded(1);
					firstLoadEnd();
					activity.logEvent("ad", "onInterstitialLoaded", "admobad1");
					DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "result load Admob1 is loaded!");
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					stateAdmob1Loaded = STATE_FAILED;
					// Only this slot sets the shared failure flag that show() uses to trigger
					// loadAllAds.
					failed = true;
					firstLoadFailed();
					activity.logEvent("ad", "interstitial_error_code", String.valueOf(errorCode));
					DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "result load Admob1 is failed! error_code=" + errorCode);
				}
			});

			// Starts the timer before the request, so firstLoadEnd measures the full first load.
			firstLoadBegin();
			loadAdmob1();
		} else {
			DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "create admob ads1 failed, id=" + idAdmob1);
		}
	}

	private void create2() {
		if (android.os.Build.VERSION.SDK_INT >= 9 && idAdmob2 != null) {
			mAd2 = new com.google.android.gms.ads.InterstitialAd(activity.getActivity());
			mAd2.setAdUnitId(idAdmob2);
			mAd2.setAdListener(new AdListener() {
				@Override
				public void onAdOpened() {
					activity.logEvent("ad", "onInterstitialOpened", "");
				}
				@Override
				public void onAdClosed() {
					// Closing slot 2 reloads the four top-ranked slots, down to and including
					// itself.
					loadFbAds3();
					loadAdmob3();
					loadFbAds2();
					loadAdmob2();
				}
				
				@Override
				public void onAdLoaded() {
					stateAdmob2Loaded = STATE_LOADAD;
					checkShowOnLoaded(2);
					firstLoadEnd2();
					activity.logEvent("ad", "onInterstitialLoaded", "admobad2");
					DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "result load Admob2 is loaded!");
				}
				
				@Override
				public void onAdFailedToLoad(int errorCode) {
					// This failure sets only its own state, not the shared failed flag.
					stateAdmob2Loaded = STATE_FAILED;
					firstLoadFailed2();
					DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "result load Admob2 is failed! error_code=" + errorCode);
					activity.logEvent("ad", "interstitial_error_code_2", String.valueOf(errorCode));
				}
			});
			firstLoadBegin2();
			loadAdmob2();
		} else {
			DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "create admob ads2 failed, id=" + idAdmob2);
		}
	}

	private void create3() {
		if (android.os.Build.VERSION.SDK_INT >= 9 && idAdmob3 != null) {
			mAd3 = new com.google.android.gms.ads.InterstitialAd(activity.getActivity());
			mAd3.setAdUnitId(idAdmob3);
			mAd3.setAdListener(new AdListener() {
				@Override
				public void onAdOpened() {
					activity.logEvent("ad", "onInterstitialOpened", "");
				}
				@Override
				public void onAdClosed() {
					// Closing slot 3 reloads only the Facebook 3 slot and itself.
					loadFbAds3();
					loadAdmob3();
				}
				
				@Override
				public void onAdLoaded() {
					stateAdmob3Loaded = STATE_LOADAD;
					checkShowOnLoaded(3);
					firstLoadEnd3();
					activity.logEvent("ad", "onInterstitialLoaded", "admobad3");
					DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "result load Admob3 is loaded!");
				}
				
				@Override
				public void onAdFailedToLoad(int errorCode) {
					stateAdmob3Loaded = STATE_FAILED;
					firstLoadFailed3();
					DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "result load Admob3 is failed! error_code=" + errorCode);
					activity.logEvent("ad", "interstitial_error_code_3", String.valueOf(errorCode));
				}
			});
			firstLoadBegin3();
			loadAdmob3();
		} else {
			DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "create admob ads3 failed, id=" + idAdmob3);
		}
	}

	/**
	 * Builds the Facebook slot ranked just above AdMob 1. Loading starts right after the listener
	 * is attached, so the callbacks are in place before any result arrives.
	 */
	private void createFbAd1() {
		if (Build.VERSION.SDK_INT >= 15 && idFacebook1 != null) {
			facebook_interstitialAd1 = new com.facebook.ads.InterstitialAd(activity.getActivity(), idFacebook1);
			facebook_interstitialAd1.setAdListener(new InterstitialAdListener(){
		        @Override
		        public void onInterstitialDisplayed(Ad ad) {
		        }

		        @Override
		        public void onInterstitialDismissed(Ad ad) {
		        	DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "FaceBookAd dismiss!");
		        	// Dismissing this ad reloads the five Facebook and AdMob slots ranked from the
		        	// top down to itself. AdMob 1 is not reloaded here.
		        	loadFbAds3();
		        	loadAdmob3();
		        	loadFbAds2();
		        	loadAdmob2();
		        	loadFbAds1();
		        }
		        	
		        @Override
		        public void onError(Ad ad, AdError adError) {
		        	stateFbAds1Loaded = STATE_FAILED;
		        	// Logs the first-load failure only if the first-load timer is still running;
		        	// later failures change only the state.
		        	firstLoadFailed_fb();
		        	DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "result LoadFbAd is failed! error_code=" + String.valueOf(adError.getErrorCode()) + adError.getErrorMessage());
		        	activity.logEvent("ad", "interstitial_error_code_fb", String.valueOf(adError.getErrorCode()));
		        }
		        
		        @Override
		        public void onAdLoaded(Ad ad) {
		        	stateFbAds1Loaded = STATE_LOADAD;
		        	checkShowOnLoaded_fb(1);
		        	firstLoadEnd_fb();
		        	activity.logEvent("ad", "onInterstitialLoaded", "fbad1");
		        	DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "result FacebookAd is loaded!");
		        }
		        
		        @Override
		        public void onAdClicked(Ad ad) {
		        }
		        
		        @Override
		        public void onLoggingImpression(Ad ad) {
		        }
		        
		    });
			firstLoadBegin_fb();
			loadFbAds1();
		} else {
			DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "create facebookads 1 failed, id=" + idFacebook1);
		}
	}

	private void createFbAd2() {
		if (Build.VERSION.SDK_INT >= 15 && idFacebook2 != null) {
			facebook_interstitialAd2 = new com.facebook.ads.InterstitialAd(activity.getActivity(), idFacebook2);
			facebook_interstitialAd2.setAdListener(new InterstitialAdListener(){
		        @Override
		        public void onInterstitialDisplayed(Ad ad) {
		        }

		        @Override
		        public void onInterstitialDismissed(Ad ad) {
		        	DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "FaceBookAd dismiss!");
		        	// Dismissing reloads Facebook 3, AdMob 3 and this slot.
		        	loadFbAds3();
		        	loadAdmob3();
		        	loadFbAds2();
		        }
		        	
		        @Override
		        public void onError(Ad ad, AdError adError) {
		        	stateFbAds2Loaded = STATE_FAILED;
		        	firstLoadFailed_fb2();
		        	DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "result LoadFbAd2 is failed! error_code=" + String.valueOf(adError.getErrorCode()) + adError.getErrorMessage());
		        	activity.logEvent("ad", "interstitial_error_code_fb2", String.valueOf(adError.getErrorCode()));
		        }
		        
		        @Override
		        public void onAdLoaded(Ad ad) {
		        	stateFbAds2Loaded = STATE_LOADAD;
		        	checkShowOnLoaded_fb(2);
		        	firstLoadEnd_fb2();
		        	activity.logEvent("ad", "onInterstitialLoaded", "fbad2");
		        	DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "result FacebookAd2 is loaded!");
		        }
		        
		        @Override
		        public void onAdClicked(Ad ad) {
		        }
		        
		        @Override
		        public void onLoggingImpression(Ad ad) {
		        }
		        
		    });
			firstLoadBegin_fb2();
			loadFbAds2();
		} else {
			DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "create facebookads 2 failed, id=" + idFacebook2);
		}
	}

	private void createFbAd3() {
		if (Build.VERSION.SDK_INT >= 15 && idFacebook3 != null) {
			facebook_interstitialAd3 = new com.facebook.ads.InterstitialAd(activity.getActivity(), idFacebook3);
			facebook_interstitialAd3.setAdListener(new InterstitialAdListener(){
		        @Override
		        public void onInterstitialDisplayed(Ad ad) {
		        }

		        @Override
		        public void onInterstitialDismissed(Ad ad) {
		        	DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "FaceBookAd dismiss!");
		        	// The top-ranked slot reloads only itself on dismiss.
		        	loadFbAds3();
		        }
		        	
		        @Override
		        public void onError(Ad ad, AdError adError) {
		        	stateFbAds3Loaded = STATE_FAILED;
		        	firstLoadFailed_fb3();
		        	DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "result LoadFbAd3 is failed! error_code=" + String.valueOf(adError.getErrorCode()) + adError.getErrorMessage());
		        	activity.logEvent("ad", "interstitial_error_code_fb3", String.valueOf(adError.getErrorCode()));
		        }
		        
		        @Override
		        public void onAdLoaded(Ad ad) {
		        	stateFbAds3Loaded = STATE_LOADAD;
		        	checkShowOnLoaded_fb(3);
		        	firstLoadEnd_fb3();
		        	activity.logEvent("ad", "onInterstitialLoaded", "fbad3");
		        	DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "result FacebookAd3 is loaded!");
		        }
		        
		        @Override
		        public void onAdClicked(Ad ad) {
		        }
		        
		        @Override
		        public void onLoggingImpression(Ad ad) {
		        }
		        
		    });
			firstLoadBegin_fb3();
			loadFbAds3();
		} else {
			DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "create facebookads 3 failed, id=" + idFacebook3);
		}
	}

	/**
	 * Restarts every slot in ranking order. Slots that are null are skipped inside each load
	 * method.
	 */
	private void loadAllAds() {
		loadFbAds3();
		loadAdmob3();
		loadFbAds2();
		loadAdmob2();
		loadFbAds1();
		loadAdmob1();
	}

	private void loadAdmob1() {
		DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "load Admob1 called");
		if (mAd1 != null) {
			failed = false;
			// The state resets before the request, so hasAdsReady stops counting this slot until
			// it loads again.
			stateAdmob1Loaded = STATE_NONE;
			mAd1.loadAd(adRequest);
		}
	}

	private void loadAdmob2(){
		DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "load Admob2 called");
		if (mAd2 != null) {
			stateAdmob2Loaded = STATE_NONE;
			mAd2.loadAd(adRequest);
		}
	}

	private void loadAdmob3() {
		DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "load Admob3 called");
		if (mAd3 != null) {
			stateAdmob3Loaded = STATE_NONE;
			mAd3.loadAd(adRequest);
		}
	}

	private void loadFbAds1() {
		DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "load facebook1 called");
		try{
			// The state resets even when the slot is null or the API level is too low, because the
			// reset sits before the guard.
			stateFbAds1Loaded = STATE_NONE;
			if(Build.VERSION.SDK_INT >= 15 && facebook_interstitialAd1 != null) {
				facebook_interstitialAd1.loadAd();
			}
		}catch (IllegalStateException e)
		{
			activity.logEvent("ad", "interstitial_error_code", "facebook_interstitialAd1 loaded error on create()");
		}
	}

	private void loadFbAds2() {
		DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "load facebook2 called");
		try{
			stateFbAds2Loaded = STATE_NONE;
			if(Build.VERSION.SDK_INT >= 15 && facebook_interstitialAd2 != null) {
				facebook_interstitialAd2.loadAd();
			}
		}catch (IllegalStateException e)
		{
			activity.logEvent("ad", "interstitial_error_code", "facebook_interstitialAd2 loaded error on create()");
		}
	}

	private void loadFbAds3() {
		DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "load facebook3 called");
		try{
			stateFbAds3Loaded = STATE_NONE;
			if(Build.VERSION.SDK_INT >= 15 && facebook_interstitialAd3 != null) {
				facebook_interstitialAd3.loadAd();
			}
		}catch (IllegalStateException e)
		{
			activity.logEvent("ad", "interstitial_error_code", "facebook_interstitialAd3 loaded error on create()");
		}
	}
	
	/**
	 * Stores an absolute wall-clock deadline. Example: a timeout of 5000 ms at time T gives
	 * T+5000. A timeout of 0 still arms the deferral, because only a stored value of exactly 0
	 * means "none armed".
	 */
	private void setupShowOnLoaded(long timeoutMilliseconds) {
		showOnLoadedBefore = System.currentTimeMillis() + timeoutMilliseconds;
		showOnLoadedCanceled = false;
	}
	
	private void clearShowOnLoaded() {
		showOnLoadedBefore = 0;
		showOnLoadedCanceled = false;
	}
	
	/**
	 * Called from each AdMob onAdLoaded with its slot number. It does nothing unless a deferral is
	 * armed. A late load clears the deferral, as does a cancel; otherwise the ad that just loaded
	 * is shown.
	 */
	private void checkShowOnLoaded(int num) {
		if(showOnLoadedBefore != 0) {
			if(System.currentTimeMillis() > showOnLoadedBefore) {
				clearShowOnLoaded();
				activity.logEvent("ad", "show_interstitial_on_loaded", "timeout" + num);
			} else if(showOnLoadedCanceled) {
				clearShowOnLoaded();
				activity.logEvent("ad", "show_interstitial_on_loaded", "canceled" + num);
			} else {
				// Slot 1 shows mAd1 and slot 2 shows mAd2. Any other number falls through to mAd3.
				if (num == 1 && mAd1 != null) {
					mAd1.show();
				} else if (num == 2 && mAd2 != null) {
					mAd2.show();
				} else if (mAd3 != null) {
					mAd3.show();
				}
				clearShowOnLoaded();		
				activity.logEvent("ad", "show_interstitial_on_loaded", "deferred" + num);			
			}
		}
	}
	
	/**
	 * The Facebook counterpart of checkShowOnLoaded, with the same timeout and cancel handling. It
	 * wraps each show because a Facebook show can throw IllegalStateException.
	 */
	private void checkShowOnLoaded_fb(int num) {
		if(showOnLoadedBefore != 0) {
			if(System.currentTimeMillis() > showOnLoadedBefore) {
				clearShowOnLoaded();
				activity.logEvent("ad", "show_interstitial_on_loaded", "timeout_fb" + num);
			} else if(showOnLoadedCanceled) {
				clearShowOnLoaded();
				activity.logEvent("ad", "show_interstitial_on_loaded", "canceled_fb" + num);
			} else {
				if(num == 1 && facebook_interstitialAd1 != null) {
					try{
						facebook_interstitialAd1.show();
					}catch (IllegalStateException e)
					{
						activity.logEvent("ad", "interstitial_error_code", "facebook_interstitialAd1 show error on checkShowOnLoaded3()");
					}
				} else if(num == 2 && facebook_interstitialAd2 != null) {
					try{
						facebook_interstitialAd2.show();
					}catch (IllegalStateException e)
					{
						activity.logEvent("ad", "interstitial_error_code", "facebook_interstitialAd2 show error on checkShowOnLoaded3()");
					}
				} else if(num == 3 && facebook_interstitialAd3 != null) {
					try{
						facebook_interstitialAd3.show();
					}catch (IllegalStateException e)
					{
						activity.logEvent("ad", "interstitial_error_code", "facebook_interstitialAd3 show error on checkShowOnLoaded3()");
					}
				}
				clearShowOnLoaded();
				activity.logEvent("ad", "show_interstitial_on_loaded", "deferred_fb" + num);			
			}
		}
	}
	
	/**
	 * Only the create methods call this, so only the first load of each slot is timed.
	 */
	private void firstLoadBegin() {
		firstLoadStartTime = SystemClock.elapsedRealtime();
	}
	
	private void firstLoadEnd() {
		// Zeroing the start time makes the duration log at most once, because the reloads after a
		// close never restart the timer.
		if(firstLoadStartTime != 0) {
			long timeMs = SystemClock.elapsedRealtime() - firstLoadStartTime;	
			firstLoadStartTime = 0;
			// Rounds up to the next half second. Example: 1234 ms gives (1733 / 500) = 3, then 3 /
			// 2.0 = 1.5s. 1000 ms gives 1.0s and 1 ms gives 0.5s.
			double seconds = ((timeMs + 499) / 500) / 2.0;
			activity.logEvent("ad", "interstitial_load_time", seconds + "s");
		}
	}
	
	/**
	 * Logs "failed" only if the first load ends without success. The timer is then cleared, so a
	 * later success logs no time.
	 */
	private void firstLoadFailed() {
		if(firstLoadStartTime != 0) {
			firstLoadStartTime = 0;
			activity.logEvent("ad", "interstitial_load_time", "failed");
		}
	}
	
	private void firstLoadBegin2() {
		firstLoadStartTime2 = SystemClock.elapsedRealtime();
	}
	
	/**
	 * Same rounding and run-once rule as firstLoadEnd, under the "_2" event name.
	 */
	private void firstLoadEnd2() {
		if(firstLoadStartTime2 != 0) {
			long timeMs = SystemClock.elapsedRealtime() - firstLoadStartTime2;	
			firstLoadStartTime2 = 0;
			double seconds = ((timeMs + 499) / 500) / 2.0;
			activity.logEvent("ad", "interstitial_load_time_2", seconds + "s");
		}
	}
	
	private void firstLoadFailed2() {
		if(firstLoadStartTime2 != 0) {
			firstLoadStartTime2 = 0;
			activity.logEvent("ad", "interstitial_load_time_2", "failed");
		}
	}
	
	private void firstLoadBegin3() {
		firstLoadStartTime3 = SystemClock.elapsedRealtime();
	}
	
	/**
	 * Same rounding and run-once rule, under the "_3" event name.
	 */
	private void firstLoadEnd3() {
		if(firstLoadStartTime3 != 0) {
			long timeMs = SystemClock.elapsedRealtime() - firstLoadStartTime3;	
			firstLoadStartTime3 = 0;
			double seconds = ((timeMs + 499) / 500) / 2.0;
			activity.logEvent("ad", "interstitial_load_time_3", seconds + "s");
		}
	}
	
	private void firstLoadFailed3() {
		if(firstLoadStartTime3 != 0) {
			firstLoadStartTime3 = 0;
			activity.logEvent("ad", "interstitial_load_time_3", "failed");
		}
	}
	
	private void firstLoadBegin_fb() {
		firstLoadStartTime_fb = SystemClock.elapsedRealtime();
	}
	
	/**
	 * Same rounding and run-once rule for the first Facebook slot.
	 */
	private void firstLoadEnd_fb() {
		if(firstLoadStartTime_fb != 0) {
			long timeMs = SystemClock.elapsedRealtime() - firstLoadStartTime_fb;	
			firstLoadStartTime_fb = 0;
			double seconds = ((timeMs + 499) / 500) / 2.0;
			activity.logEvent("ad", "interstitial_load_time_fb", seconds + "s");
		}
	}
	
	private void firstLoadFailed_fb() {
		if(firstLoadStartTime_fb != 0) {
			firstLoadStartTime_fb = 0;
			activity.logEvent("ad", "interstitial_load_time_fb", "failed");
		}
	}
	
	private void firstLoadBegin_fb2() {
		firstLoadStartTime_fb2 = SystemClock.elapsedRealtime();
	}
	
	private void firstLoadEnd_fb2() {
		if(firstLoadStartTime_fb2 != 0) {
			long timeMs = SystemClock.elapsedRealtime() - firstLoadStartTime_fb2;	
			firstLoadStartTime_fb2 = 0;
			double seconds = ((timeMs + 499) / 500) / 2.0;
			activity.logEvent("ad", "interstitial_load_time_fb2", seconds + "s");
		}
	}
	
	private void firstLoadFailed_fb2() {
		if(firstLoadStartTime_fb2 != 0) {
			firstLoadStartTime_fb2 = 0;
			activity.logEvent("ad", "interstitial_load_time_fb2", "failed");
		}
	}
	
	private void firstLoadBegin_fb3() {
		firstLoadStartTime_fb3 = SystemClock.elapsedRealtime();
	}
	
	private void firstLoadEnd_fb3() {
		if(firstLoadStartTime_fb3 != 0) {
			long timeMs = SystemClock.elapsedRealtime() - firstLoadStartTime_fb3;	
			firstLoadStartTime_fb3 = 0;
			double seconds = ((timeMs + 499) / 500) / 2.0;
			activity.logEvent("ad", "interstitial_load_time_fb3", seconds + "s");
		}
	}
	
	private void firstLoadFailed_fb3() {
		if(firstLoadStartTime_fb3 != 0) {
			firstLoadStartTime_fb3 = 0;
			activity.logEvent("ad", "interstitial_load_time_fb3", "failed");
		}
	}
	
	/**
	 * Set by cancelShowOnLoaded and read only while a deadline is armed.
	 */
	private boolean showOnLoadedCanceled;
	/**
	 * Wall-clock deadline for the deferred show. 0 means no deferral is armed.
	 */
	private long showOnLoadedBefore;
	
	/**
	 * Elapsed-realtime start of each slot's first load. 0 means it is not being timed.
	 */
	private long firstLoadStartTime;
	private long firstLoadStartTime2;
	private long firstLoadStartTime3;
	
	private long firstLoadStartTime_fb;
	private long firstLoadStartTime_fb2;
	private long firstLoadStartTime_fb3;
}
