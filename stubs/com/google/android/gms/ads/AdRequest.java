/*
 * Stand-in for AdMob's ad request (play-services-ads is not served here). Ads load through it:
 * asynchronously on the main looper, loaded for a non-empty ad unit id and failed otherwise.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    /** Posts to the main looper: onLoaded for a non-empty id, else onFailed. */
    public static void load(String adUnitId, Runnable onLoaded, Runnable onFailed) {
        new Handler(Looper.getMainLooper()).post(adUnitId == null || adUnitId.isEmpty() ? onFailed : onLoaded);
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
