/*
 * Stand-in for Facebook Audience Network's banner view (com.facebook.ads), which the registry does
 * not serve. It is a real, empty View; a() loads, and every load is answered after the call
 * returns, on the main thread, with onError, since no ad is served.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener adListener;

    /**
     * Drops placementId and adSize, which Audience Network's AdView uses to request and size its
     * banner.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(AdView.this, new AdError());
                }
            }
        });
    }
}
