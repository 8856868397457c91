/*
 * Stand-in for Facebook Audience Network's AdSize (com.facebook.ads), which the registry does not
 * serve. c is the banner size its callers use.
 */
package com.facebook.ads;

public class AdSize {
    public static final AdSize c = new AdSize();
}
