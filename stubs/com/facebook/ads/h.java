/*
 * Stand-in for Facebook Audience Network's interstitial h (com.facebook.ads), which the registry
 * does not serve. a() loads, a(j) sets the listener, b() shows. It serves no ad: every load is
 * answered after the call returns, on the main thread, with the failure a(ad, error).
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class h implements a_2 {
    private j listener;

    public h(Context context, String placementId) {
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(h.this, new b());
                }
            }
        });
    }

    public void a(j listener) {
        this.listener = listener;
    }

    public void b() {
    }
}
