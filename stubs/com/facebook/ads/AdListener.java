/*
 * Stand-in for Facebook Audience Network's load callbacks, shared by its ads' listeners.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);
}
