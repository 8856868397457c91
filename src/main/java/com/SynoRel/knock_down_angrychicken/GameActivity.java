/*
 * Runs the game full screen in a GL surface and places ads around it using the static ids parsed
 * by ExitpageSearchAppActivity. When online and the flag is "1", it shows a Google banner and an
 * interstitial that is reloaded after each close; otherwise it shows a Facebook banner and calls
 * ExitAdHelper. Offline, no ads are set up. The public ad methods post their view work through
 * runOnUiThread, so they can be called from any thread. The back key and pause/resume are passed
 * on to the surface view and its renderer.
 */
package com.SynoRel.knock_down_angrychicken;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.onesignal.OneSignal;

public class GameActivity extends Activity {

    private GameSurfaceView gameSurfaceView;

    private InterstitialAd interstitialAd;

    private LinearLayout adLayout;

    private AdView adView;

    private com.facebook.ads.AdView facebookAdView;

    private int adGravity = 1;

    private boolean adVisible = true;

    /**
     * Set by the listener: true once an interstitial has loaded, false again when it is closed.
     */
    private boolean interstitialLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Makes the hardware volume keys adjust music volume while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.activity_game);

        gameSurfaceView = findViewById(R.id.gameScreen);

        interstitialAd = new InterstitialAd(this);

        adLayout = findViewById(R.id.layout_ads);

        // Both banner views are created up front, but only the one chosen by the flag is added to
        // the layout.
        adView = new AdView(this);
        facebookAdView = new com.facebook.ads.AdView(getApplicationContext(), "YOUR_PLACEMENT_ID", com.facebook.ads.AdSize.c);

        OneSignal.a(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).a(true).a();

        if (isNetworkAvailable()) {

            // The flag is read only here, at creation. If the exit page never parsed a matching
            // entry, it is empty and the Facebook branch runs.
            if (ExitpageSearchAppActivity.admobFacebookFlag.equals("1")){
                try {

                    adView.setBackgroundColor(Color.TRANSPARENT);
                    adView.setAdSize(AdSize.BANNER);
                    adView.setAdUnitId(ExitpageSearchAppActivity.admobBannerId);
                    AdRequest.Builder builder = new AdRequest.Builder();
                    builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
                    AdRequest adRequest = builder.build();
                    adLayout.addView(adView);
                    adView.loadAd(adRequest);
                } catch (Exception e){

                }
                try {
                    interstitialAd.setAdUnitId(ExitpageSearchAppActivity.admobInterstitialId);
                    interstitialAd.setAdListener(new InterstitialAdListener());
                    loadInterstitial();
                } catch (Exception e){

                }
            } else {
                adLayout.addView(facebookAdView);

                facebookAdView.setAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void a(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

                    }

                    @Override
                    public void b(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void c(com.facebook.ads.Ad ad) {

                    }
                });
                facebookAdView.a();
                ExitAdHelper.loadExitAd(this);
            }
        }
    }

    @SuppressLint("MissingPermission")
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
    }

    private void loadInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * Posts InterstitialRunnable to the UI thread.
     */
    public void showInterstitial() {
        Log.d("GameActivity", "showInterstitial");
        runOnUiThread(new InterstitialRunnable());
    }

    /**
     * Changes where the ad strip sits. The cast requires the strip's layout params to be
     * FrameLayout params.
     */
    public void setAdGravity(final int gravity) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adLayout.getLayoutParams();
                layoutParams.gravity = gravity;
                adLayout.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Stores the requested state at once and changes the Google banner's visibility on the UI
     * thread. Nothing changes while the Google banner id is empty.
     */
    public void setAdVisible(final boolean visible) {
        adVisible = visible;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    if (!ExitpageSearchAppActivity.admobBannerId.equals("")) {
                        adView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!ExitpageSearchAppActivity.admobBannerId.equals("")) {
                        adView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Log.w("sbg", "onKeyDown");

        // From ECLAIR onward the framework calls onBackPressed itself; this routes the back key on
        // older releases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Log.w("sbg", "onBackPressed");
        // The renderer decides what back means; the activity is not finished here.
        gameSurfaceView.getRenderer().onBackPressed();
    }

    @Override
    protected void onResume() {
        Log.w("sbg", "onResume");
        super.onResume();
        // GLSurfaceView needs the activity's pause and resume passed on to it to manage its render
        // thread.
        gameSurfaceView.onResume();
    }

    @Override
    protected void onPause() {
        Log.w("sbg", "onPause");
        super.onPause();
        gameSurfaceView.onPause();
    }

    /**
     * Shows the interstitial only if one has loaded; otherwise it does nothing visible. Then, when
     * online with the flag "1", it calls ExitAdHelper and ignores any exception.
     */
    class InterstitialRunnable implements Runnable {
        @Override
        public void run() {

            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            if (isNetworkAvailable()) {
                if (ExitpageSearchAppActivity.admobFacebookFlag.equals("1")) {
                    try {
                        ExitAdHelper.loadExitAd(GameActivity.this);
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * After a close, notifies the renderer and requests the next interstitial. A no-fill failure
     * retries at once; any other error stops further loading.
     */
    class InterstitialAdListener extends AdListener {
        @Override
        public void onAdClosed() {
            interstitialLoaded = false;
            gameSurfaceView.getRenderer().onInterstitialAdClosed();
            loadInterstitial();
        }

        @Override
        public void onAdLoaded() {
            interstitialLoaded = true;
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                loadInterstitial();
            }
        }
    }
}
