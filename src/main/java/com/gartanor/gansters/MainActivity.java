/*
 * Hosts the Unity player and serves the game's platform requests: ads, in-app billing, a daily
 * bonus counter, sharing, toasts, rating and notification alarms. Most public request methods only
 * post a message to MyHandler, which does the work on the thread that built the activity. Billing
 * needs internalCreateBilling before internalBilling, because the Store and the goods list are
 * made only when the create message is handled. Purchases are not consumed at once: the consume
 * listener parks each one in the purchases slots, CertifyPurchaseAll sends them to Unity for
 * checking, and OnCertifySuccess later consumes the match and frees its slot.
 */
package com.gartanor.gansters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.doodlemobile.gamecenter.billing.Goods;
import com.doodlemobile.gamecenter.billing.Store;
import com.doodlemobile.gamecenter.billing.util.IabHelper;
import com.doodlemobile.gamecenter.billing.util.Purchase;
import com.doodlemobile.helper.AdsVideoType;
import com.doodlemobile.helper.DoodleAds;
import com.doodlemobile.helper.DoodleAdsListener;
import com.doodlemobile.helper.DoodleRewardVideoAds;
import com.doodlemobile.helper.DoodleRewardVideoAdsListener;
import com.flurry.android.FlurryAgent;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends UnityPlayerActivityNew implements
        DoodleAdsListener, DoodleRewardVideoAdsListener {
    
    /**
     * Name of the Unity object that receives the video-ad callbacks.
     */
    public static String UnityPlatformObjName = "Platform";

    /**
     * Message codes for MyHandler; each must differ from the others and from MSG_CALL_BILLING so
     * that the switch picks exactly one case.
     */
    private final int HANDLER_FAKE_LOADING_HIDE = 1;
    private final int HANDLER_ShowBanner = 2;
    private final int HANDLER_HideBanner = 3;
    private final int HANDLER_ShowInterstitial = 4;
    private final int HANDLER_ShowVideoAds = 5;

    private final int HANDLER_BILLING_CREATE = 8;
    private final int HANDLER_SHOW_TOAST_LONG = 9;
    private final int HANDLER_SHOW_TOAST_SHORT = 10;
    private final int HANDLER_MOREGAMES = 11;
    private final int HANDLER_RATING = 12;
    private final int HANDLER_COST = 13;
    private RelativeLayout fakeLoading;
    /**
     * Wall-clock deadline in milliseconds for the fake loading screen, set three seconds after
     * onCreate; internalGetTimeLeft counts down to it.
     */
    private long endLoadingTime;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 获取机器内存大小
        try {
            // A failure here leaves phoneMemory at 0, and a failure below leaves API_LEVEL at its
            // default of 8; neither stops startup.
            phoneMemory = _GetPhoneMemory(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 以下是获取android api level，也就是系统版本
        try {
            API_LEVEL = android.os.Build.VERSION.SDK_INT;
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);

        // 禁止手机锁屏
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // The ad-free and notification flags persist in the preferences file named adsFree; on
        // first launch they default to ads shown and notifications on.
        prefs = getSharedPreferences("adsFree", MODE_PRIVATE);
        adsFree = prefs.getBoolean("adsFree", false);
        isNotificationOn = prefs.getBoolean("notification", true);

         // Loads the daily-bonus state; it must run before any bonus method reads the static
         // preferences.
         init(this);

        View mainLayout = getLayoutInflater().inflate(R.layout.main, null);
        this.addContentView(mainLayout, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        fakeLoading = findViewById(R.id.fake_loading);
        endLoadingTime = System.currentTimeMillis() + 3000;

        // The purchase slots must exist before the consume listener below can fire, since
        // CertifyPurchase writes into them.
        InitPurchase();
        Store.setInAppBillingStartConsumeListener(new Store.InAppBillingStartConsumeListener() {
            
            @Override
            public void onInAppBillingStartConsume(IabHelper mHelper, Purchase purchase, IabHelper.OnConsumeFinishedListener mConsumeFinishedlistener)
            {
                Log.e("ConsumeListener", "Starting Consume, but connect server first.");
                // certify first
                MainActivity.this.CertifyPurchase(purchase);
                MainActivity.this.mHelper = mHelper;
                MainActivity.this.mConsumeFinishedListener = mConsumeFinishedlistener;
            }
        });

      DoodleAds.onCreate(this, this, false);
      DoodleRewardVideoAds.onCreate(this, this);
    }


    @Override
    public Activity getActivity() {
        return this;
    }
    
    public String getAdmobBannerID() {
        return "ca-app-pub-0000000000000000/0000000000";
    }
    
    public String[] getAdmobAdsIDArray() {
        return Var.AdmobInterstitials;
    }
    
    

  public String[] getFacebookAdsIDArray() {
    return Var.FBInterstitials;
  }
  
    public void logEvent(String code, String label, String value) {

    }
    
    public String getAdmobRewardVideoID() {
        return Var.AdmobVideoId;
    }

    public String getUnityAdsRewardVideoID() {
      return Var.UnityAdsID;
    }
    
    public String getFacebookRewardVideoID() {
      return Var.FacebookVideoId;
    }
    
    @Override
    public void onVideoAdsReady(AdsVideoType adsVideoType) {
      UnityPlayer.UnitySendMessage(UnityPlatformObjName, "VideoAdsReadyCallBack", "" + adsVideoType);
    }
    
    @Override
    public void onVideoAdsClosed(AdsVideoType adsVideoType) {
      UnityPlayer.UnitySendMessage(UnityPlatformObjName, "VideoAdsClosedCallBack", "" + adsVideoType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The store, once Unity has created it, gets the billing result first; any result it does
        // not handle goes to the default handling.
        if (store == null || !store.onActivityResult(requestCode, resultCode, data)) {

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Flurry start
    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    // Flurry end

    @Override
    protected void onPause() {
        super.onPause();
        DoodleRewardVideoAds.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DoodleRewardVideoAds.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Flurry start
        FlurryAgent.onEndSession(this);
        // Flurry end
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        DoodleAds.onDestroy();

        DoodleRewardVideoAds.onDestroy();

        // store stays null until the billing-create message has been handled, so it is checked
        // before release.
        if (store != null) {
            store.onDestroy();
        }
    }

    // unity shared function start
    public void internalCreateBilling(String skusString) {
        // SKUs arrive joined by '#', so "coins#noads" gives two goods; an empty string still
        // yields one good with an empty SKU. The Store itself is built later on the handler from
        // this array.
        String[] skuArray = skusString.split("#");
        goodsArray =  new Goods[skuArray.length];
        for (int i = 0; i < skuArray.length; i++) {
            goodsArray[i] = new HintGoods(this, skuArray[i], 0, true);
        }
        myHandler.sendEmptyMessage(HANDLER_BILLING_CREATE);
    }

    // 内购函数，skuID标识购买的商品
    public void internalBilling(String skuID) {
        // The SKU travels in the message; the handler buys the first good whose SKU equals it and
        // does nothing if none does.
        myHandler.sendMessage(myHandler.obtainMessage(MSG_CALL_BILLING,
                skuID));
    }

    public void internalShowAdsBanner() {
        Log.i("tag", " adsFree=" + adsFree);
        // Banner and interstitial requests are dropped while ad-free; hiding the banner and
        // showing video ads are not gated.
        if (!adsFree) {
            myHandler.sendEmptyMessage(HANDLER_ShowBanner);
        }
    }

    public void internalHideAdsBanner() {
        myHandler.sendEmptyMessage(HANDLER_HideBanner);
    }

    public void internalShowAdsInterstitial() {
        Log.i("tag", " adsFree=" + adsFree);
        if (!adsFree) {
            myHandler.sendEmptyMessage(HANDLER_ShowInterstitial);
        }
    }

    public void internalShowVideoAds() {
        myHandler.sendEmptyMessage(HANDLER_ShowVideoAds);
    }

    public boolean internalIsVideoAdsReady() {
        return DoodleRewardVideoAds.isVideoAdsReady();
    }

    public boolean internalIsAdsFree() {
        return adsFree;
    }

    public long internalGetTimeLeft() {
        // Milliseconds left until the three-second deadline; the value is negative once the
        // deadline has passed.
        return endLoadingTime - System.currentTimeMillis();
    }

    public void internalHideFakeLoading() {
        Log.i("tag", "internalHideFakeLoading");
        myHandler.sendEmptyMessage(HANDLER_FAKE_LOADING_HIDE);
    }

    public long internalGetServerTime() {
        return 0;
    }

    public void internalMoreGames() {
        myHandler.sendEmptyMessage(HANDLER_MOREGAMES);
    }

    public void internalRating() {// 给评分
        Log.i("tag", " rating game");
        myHandler.sendEmptyMessage(HANDLER_RATING);
    }

    public void flurryLogEvent(String event) {
        FlurryAgent.logEvent(event);
    }

    public void flurryLogEventMap(String event, String key, String value) {
        Map<String, String> pairs = new HashMap<String, String>();
        pairs.put(key, value);
        FlurryAgent.logEvent(event, pairs);
    }

    public int internalGetBonusCount() {
        // The bonus methods work in seconds, so the clock in milliseconds is divided by 1000.
        return GetBonusCount(System.currentTimeMillis() / 1000);
    }

    public int internalGetBonusAlreadyGet() {
        return GetBonusAlreadyGot();
    }

    public void internalSetBonusCount() {
        SetBonusCount(System.currentTimeMillis() / 1000);
    }

    // load all properties
    private static SharedPreferences preferences;
    private static int bonusCount = 0;
    private static long bonusTime = 0;

    public static void init(Context mContext) {
        preferences = mContext.getSharedPreferences(".dmgames_prefs",
                MODE_PRIVATE);

        InitDailyBonus();
    }

    private static void InitDailyBonus() {
        bonusCount = preferences.getInt("BonusCount", -1);
        bonusTime = preferences.getLong("BonusTime", 0);
    }

    public static int GetBonusAlreadyGot() {
        return bonusCount;
    }

    /**
     * Returns the bonus count that can be taken now, or -1 if there is none. Days are whole UTC
     * days, computed as seconds / XDAY. Example: bonusCount 2, bonusTime 172800 (day 2) and
     * serverTime 259300 (day 3) give an offset of 1 and a result of 3. On the same day the offset
     * is 0 and the result is -1. A first-ever call returns 0, and a non-positive time returns -1.
     */
    public static int GetBonusCount(long serverTime) {
        int count = -1;
        if (serverTime > 0) {
            long time = bonusTime == 0 ? serverTime : bonusTime;
            long bonusOffset = serverTime / XDAY - time / XDAY;

            if (bonusCount == -1) {
                count = 0;
            } else {
                if (bonusOffset >= 1) {
                    count = bonusCount + 1;
                }
            }
        }
        return count;
    }

    /**
     * Records that the bonus was taken. The first time, it stores count 0 with the given time.
     * After that, it increments and restamps only once a later day has begun, so a second call on
     * the same day changes nothing. Count and time are committed in two separate writes.
     */
    public static void SetBonusCount(long serverTime) {
        if (serverTime > 0) {
            long time = bonusTime == 0 ? serverTime : bonusTime;
            long bonusOffset = serverTime / XDAY - time / XDAY;
            if (bonusCount == -1) {
                bonusCount = 0;
                bonusTime = serverTime;
                preferences.edit().putInt("BonusCount", bonusCount).commit();
                preferences.edit().putLong("BonusTime", bonusTime).commit();
            } else {
                if (bonusOffset > 0) {
                    bonusCount = bonusCount + 1;
                    bonusTime = serverTime;
                    preferences.edit().putInt("BonusCount", bonusCount)
                            .commit();
                    preferences.edit().putLong("BonusTime", bonusTime).commit();
                }
            }
        }
    }

    /**
     * Seconds per day; dividing a time in seconds by it gives the day number.
     */
    private static final long XDAY = 86400;

    // DailyBonus end

    public String getModel() {
        return android.os.Build.MODEL;
    }

    public void shareImage(final String imagePath, final String text,
            final int bestScore) {
        // Runs on the UI thread, so callers on other threads can start the chooser.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                boolean shareText = false;
                Intent share = new Intent(Intent.ACTION_SEND);
                // Falls back to a text share when the path is empty or names no existing regular
                // file.
                if (imagePath == null || imagePath.equals("")) {
                    shareText = true;
                } else {
                    File f = new File(imagePath);
                    if (f == null || !f.exists() || !f.isFile()) {
                        shareText = true;
                    }
                }
                if (shareText) {
                    share.setType("text/plain");
                    // The text quotes the app name and adds the best score and a Google Play link
                    // built from the package name with a share referrer.
                    share.putExtra(
                            Intent.EXTRA_TEXT,
                            text
                                    + "\""
                                    + getString(R.string.app_name)
                                    + "\" This game is so AWESOME！My best score is "
                                    + bestScore
                                    + ",come and beat me now！Download from Google Play! https://play.google.com/store/apps/details?id="
                                    + getPackageName()
                                    + "&referrer=utm_source%3Dshare");
                } else {

                    // The authority must match a file provider declared for the app whose paths
                    // cover imagePath; otherwise getUriForFile throws IllegalArgumentException.
                    share.setType("image/png");
                    // A content URI of the app's file provider; sending it grants the receiving app
                    // read access.
                    Uri u = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".fileprovider",
                            new File(imagePath));
                    share.putExtra(Intent.EXTRA_STREAM, u);
                }
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainActivity.this.startActivity(Intent.createChooser(share,
                        "Share image using"));
            }
        });
    }

    public void showToastLong(String text) {
        try {
            // Posted through the handler so that the toast is made on the handler's thread; a null
            // text shows nothing.
            myHandler.sendMessage(myHandler.obtainMessage(
                    HANDLER_SHOW_TOAST_LONG, text));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToastShort(String text) {
        try {
            myHandler.sendMessage(myHandler.obtainMessage(
                    HANDLER_SHOW_TOAST_SHORT, text));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getAPILevel() {
        return API_LEVEL;
    }

    public long getPhoneMemory() {
        return phoneMemory;
    }

    public boolean isNotificationOn() {
        return isNotificationOn;
    }

    /**
     * Only stores the flag; setNotificationAlarm must be called to apply it to the scheduled
     * alarms.
     */
    public void setNotificationStatus(boolean isOn) {
        isNotificationOn = isOn;

        try {
            prefs.edit().putBoolean("notification", isOn)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

        public void setNotificationAlarm() {
            // Clears the shown notifications and the six alarms first, so repeated calls replace
            // the alarms rather than add more.
            MyReceiver.cancelAll(this);
            if (isNotificationOn) {
                MyReceiver.add(this);
            }
        }

    public long _GetPhoneMemory(Context context) {
        long rtn = 0;

        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Activity.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);

            // available memory in MB
            rtn = mi.availMem >> 20;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rtn;
    }

    /**
     * Reports true only when an active network exists and is connected; any failure reads as
     * false.
     */
    public boolean CheckNetworkAccess() {
        boolean netStatus = false;

        try {
            ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = mConnectivity.getActiveNetworkInfo();

            if (netInfo != null) {
                netStatus = netInfo.isConnected();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return netStatus;
    }

    public void setAdsFree(boolean isFree) {
        // Writes to preferences only when the value actually changes.
        if (adsFree != isFree) {
            adsFree = isFree;
            try {
                prefs.edit().putBoolean("adsFree", isFree).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles each request on the thread that owns the handler. An exception in any case, such as
     * a purchase request before internalCreateBilling, is printed and the message is dropped.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                case HANDLER_ShowBanner:
                    DoodleAds.showBanner(true);
                    break;

                case HANDLER_HideBanner:
                    DoodleAds.showBanner(false);
                    break;

                case HANDLER_ShowInterstitial:
                    DoodleAds.showInterstitial();
                    break;

                case HANDLER_ShowVideoAds:
                    DoodleRewardVideoAds.showVideoAds();
                    break;
                case HANDLER_FAKE_LOADING_HIDE:
                    fakeLoading.setVisibility(View.GONE);
                    break;
                case MSG_CALL_BILLING:
                {
                    LogUtils.out("handler billing calling");
                    String tobuy = (String) msg.obj;
                    for (int i = 0; i < goodsArray.length; i++) {
                        if (goodsArray[i].getSku().equals(tobuy)) {
                            store.buy(goodsArray[i]);
                            break;
                            }
                        }
                }
                    break;
                    
                case HANDLER_COST:
                {
                    String productID = (String) msg.obj;
                    Log.i("Purchase", productID);
                    // Consumes only the first held purchase with this SKU and frees its slot;
                    // other purchases with the same SKU wait for another success message.
                    for(int i = 0; i < purchases.length; i++) {
                        if(purchases[i] != null) {
                            if(purchases[i].getSku().equals(productID))
                            {
                                ConsumePurchase(purchases[i]);
                                purchases[i] = null;
                                break;
                            }
                        }
                    }
                }
                    break;
                    
                case HANDLER_BILLING_CREATE:
                    LogUtils.out("handler billing create");
                    // Builds the store from the goods list made by internalCreateBilling; until
                    // this runs, store stays null and purchase requests throw inside the handler.
                    store = new Store(Var.base64EncodedPublicKey, goodsArray);
                    store.onCreate(MainActivity.this);
                    billHandler = store.getBillingHandler();
                    break;
                case HANDLER_SHOW_TOAST_LONG:
                    if (msg.obj != null) {
                        Toast.makeText(MainActivity.this, (String) msg.obj,
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                case HANDLER_SHOW_TOAST_SHORT:
                    if (msg.obj != null) {
                        Toast.makeText(MainActivity.this, (String) msg.obj,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case HANDLER_MOREGAMES:

                    break;
                case HANDLER_RATING:
                    // If no app handles the market URI, startActivity throws and a toast is shown
                    // instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    final String market = "market://details?id=" + getPackageName();
                    intent.setData(Uri.parse(market));
                    try {
                        MainActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(MainActivity.this, "Market Not Work", Toast.LENGTH_LONG).show();
                    }
                    break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Handler billHandler;
    /**
     * Its value lies far outside 1 to 13, so it cannot clash with the local codes in the switch.
     */
    public static final int MSG_CALL_BILLING = 100001;

    private Store store;
    private Goods[] goodsArray;
    /**
     * Created together with the activity, so the handler binds to the looper of the thread that
     * constructs it, which is the main thread for an activity.
     */
    private MyHandler myHandler = new MyHandler();
    /**
     * Default used until onCreate reads the real SDK level.
     */
    private int API_LEVEL = 8;
    
    /**
     * Twenty slots for purchases waiting for Unity's check; null marks a free slot.
     */
    Purchase[] purchases;
    IabHelper mHelper;
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;
    
    /**
     * Allocates the empty slots; onCreate calls it once, before registering the consume listener.
     */
    void InitPurchase()
    {
        purchases = new Purchase[20];
        for(int i = 0; i < purchases.length; i++)
        {
            purchases[i] = null;
        }
    }
    
    public void CertifyPurchase(Purchase purchase) {
        // Stores the purchase in the first free slot; when all 20 are taken, the purchase is not
        // recorded.
        if(purchase == null)return;
        for(int i = 0; i < purchases.length; i++)
        {
            if(purchases[i] == null)
            {
                purchases[i] = purchase;
                break;
            }
        }
    }
    
    /**
     * Sends every held purchase to Unity without clearing the slots, so calling it again resends
     * those still waiting.
     */
    public void CertifyPurchaseAll() {
        if(purchases == null)return;
        for(int i = 0; i < purchases.length; i++)
        {
            if(purchases[i]!=null)
                HintGoods.Vertify(purchases[i]);
        }
    }
    
    /**
     * Posted to the handler, which consumes the matching purchase there.
     */
    public void OnCertifySuccess(String productId) {
          try {
              myHandler.sendMessage(myHandler.obtainMessage(
                      HANDLER_COST, productId));
          } catch (Exception e) {
              e.printStackTrace();
          }
    }
    
    
    /**
     * Starts asynchronous consumption with the helper and listener kept by the consume listener;
     * if any of the three is missing, it only logs. An IllegalStateException from the helper is
     * printed, not rethrown.
     */
    public void ConsumePurchase(Purchase purchase)
    {
        Log.i("Purchase", "done");
        try {
            if (mHelper != null &&
                purchase != null &&
                mConsumeFinishedListener != null) {
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            } else {
                Log.e("DoodleStore", "StartConsumeListener failed, " +
                        "mHelper = " + mHelper +
                        ", purchase = " + purchase +
                        ", mConsumeFinishedlistener = " + mConsumeFinishedListener);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    
    private boolean adsFree;
    private boolean isNotificationOn = true;
    private long phoneMemory = 0;
    private SharedPreferences prefs;
}
