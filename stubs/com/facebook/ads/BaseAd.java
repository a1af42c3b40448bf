/*
 * Part of the Facebook Audience Network stand-in: how its ads load. A load ends asynchronously on
 * the main looper, loaded for a non-empty placement id and with an error otherwise; a destroyed ad
 * reports nothing more.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class BaseAd<L extends AdListener> implements Ad {
    private static final int ERROR_INVALID_PLACEMENT = 1;
    final String placementId;
    L adListener;
    private boolean loaded;
    private boolean destroyed;

    BaseAd(String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(L adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (destroyed || adListener == null) {
                    return;
                }
                if (placementId == null || placementId.isEmpty()) {
                    adListener.onError(BaseAd.this, new AdError(ERROR_INVALID_PLACEMENT, "empty placement id"));
                } else {
                    loaded = true;
                    adListener.onAdLoaded(BaseAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** A shown ad is no longer loaded; false when there was none to show. */
    boolean takeLoaded() {
        boolean wasLoaded = loaded;
        loaded = false;
        return wasLoaded;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
