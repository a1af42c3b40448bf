/*
 * Stand-in for the in-app billing library's helper: consumes a purchase asynchronously on the main
 * looper. A disposed helper cannot be used.
 */
package com.doodlemobile.gamecenter.billing.util;

import android.os.Handler;
import android.os.Looper;

public class IabHelper {
    private boolean disposed;

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase);
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onConsumeFinished(purchase);
            }
        });
    }

    public void dispose() {
        disposed = true;
    }
}
