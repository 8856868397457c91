/*
 * Stand-in for Facebook Audience Network's AdError (com.facebook.ads), which the registry does not
 * serve: the error of a banner load.
 */
package com.facebook.ads;

public class AdError {
}
