/*
 * Stand-in for Facebook Audience Network's ad type a_2 (com.facebook.ads), which the registry does
 * not serve: the ad that the interstitial listener j is told about.
 */
package com.facebook.ads;

public interface a_2 {
}
