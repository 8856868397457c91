/*
 * Stand-in for Facebook Audience Network's interstitial listener j (com.facebook.ads), which the
 * registry does not serve. a(ad, error) is the failed load, a(ad) the loaded one.
 */
package com.facebook.ads;

public interface j {
    void a(a_2 ad, b error);

    void a(a_2 ad);

    void b(a_2 ad);

    void c(a_2 ad);

    void d(a_2 ad);

    void e(a_2 ad);
}
