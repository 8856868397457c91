/*
 * Stand-in for AdMob's AdSize (com.google.android.gms.ads), which the registry does not serve.
 */
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Has no size, unlike AdMob's BANNER, which is 320 by 50.
     */
    public static final AdSize BANNER = new AdSize();
}
