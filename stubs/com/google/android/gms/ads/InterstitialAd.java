/*
 * Stand-in for AdMob's InterstitialAd (com.google.android.gms.ads), which the registry does not
 * serve. It serves no ad: every load is answered once, after the call returns, on the main thread,
 * with a network failure. That is not ERROR_CODE_NO_FILL, on which callers reload at once.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private static final int ERROR_CODE_NETWORK_ERROR = 2;

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }

    /**
     * Always false here, unlike AdMob, where it turns true after a successful load; show()
     * likewise does nothing.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
