/*
 * Stand-in for Facebook Audience Network's error b (com.facebook.ads), which the registry does not
 * serve: the error of an interstitial load.
 */
package com.facebook.ads;

public class b {
}
