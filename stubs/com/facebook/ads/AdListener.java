/*
 * Stand-in for Facebook Audience Network's banner listener (com.facebook.ads), which the registry
 * does not serve. The names are the ones its callers use; onError is the only one called here.
 */
package com.facebook.ads;

public interface AdListener {
    void a(Ad ad);

    void onError(Ad ad, AdError adError);

    void b(Ad ad);

    void c(Ad ad);
}
