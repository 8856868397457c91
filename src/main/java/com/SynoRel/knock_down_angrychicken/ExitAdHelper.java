/*
 * Builds an h from the application context and an id read from ExitpageSearchAppActivity, stores
 * it in the static interstitialAd field, calls its a() and registers a j callback. Each call
 * replaces the stored object. Only the single-argument a callback acts: it calls b() on the stored
 * object.
 */
package com.SynoRel.knock_down_angrychicken;

import android.app.Activity;

import com.facebook.ads.a_2;
import com.facebook.ads.b;
import com.facebook.ads.h;
import com.facebook.ads.j;

public class ExitAdHelper 
{
	public static h interstitialAd;

	public static void loadExitAd(Activity app)
	{
		interstitialAd = new h(app.getApplicationContext(),
                ExitpageSearchAppActivity.facebookInterstitialId);
		
		interstitialAd.a();
		interstitialAd.a(new j() {
				@Override
				public void a(a_2 ad, b error) {
				}

				@Override
				public void a(a_2 ad) {
					interstitialAd.b();
				}

				@Override
				public void b(a_2 ad) 
				{
				}

				@Override
				public void c(a_2 ad) 
				{
				}

				@Override
				public void d(a_2 ad) 
				{
				}

				@Override
				public void e(a_2 ad) 
				{
				}
			});
	}
}
