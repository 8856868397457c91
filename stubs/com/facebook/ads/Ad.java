/*
 * Stand-in for Facebook Audience Network's Ad (com.facebook.ads), which the registry does not
 * serve. The names are the ones its callers use.
 */
package com.facebook.ads;

public interface Ad {
}
