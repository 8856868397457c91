/*
 * Shows a three-column grid of games read from a server JSON list, or from a bundled asset when
 * neither mobile nor Wi-Fi is connected. The search box filters that grid, a tapped game opens its
 * Play Store page, and the skip button or back key moves on to GameActivity. While the list is
 * parsed, the entry whose package equals this app's package supplies the ad unit ids. These are
 * kept in static fields that GameActivity reads later, and a flag in them chooses Google ads or
 * Facebook ads. The lifecycle callbacks clear shouldShowAd so that an interstitial that finishes
 * loading late is not shown.
 */
package com.SynoRel.knock_down_angrychicken;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitpageSearchAppActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private AppListAdapter gameAdapter;
    /**
     * Parallel lists filled in step with games. gamePackages.get(i) matches entry i only because
     * onCreate creates these lists empty just before its single call to loadGames.
     */
    ArrayList<String> iconLinks, gameNames, gamePackages;
    private ProgressBar progressBar;
    private List<AppItem> games;
    /**
     * Scratch slot reused by both parsing loops; each iteration replaces it with a new AppItem
     * before adding it to games.
     */
    private AppItem currentGame;
    private TextView skipButton;
    private Dialog loadingDialog;
    private LinearLayout adContainer;
    /**
     * Starts true. onPause, onStop and onDestroy set it false, and nothing here sets it true
     * again, so an interstitial can only be shown before the activity is first paused.
     */
    private boolean shouldShowAd = true;
    /**
     * Empty until an entry matching this app's package is parsed. Being static, the values outlive
     * this activity and are read by GameActivity. An empty id means the matching ad is not
     * requested: showInterstitialAd skips loading, and GameActivity.setAdVisible leaves the banner
     * alone.
     */
    public static String admobBannerId = "", admobInterstitialId = "";
    /**
     * Only the value "1" selects the Google ads path. Any other value, including the empty default
     * when no entry matched, selects the Facebook path.
     */
    public static String admobFacebookFlag = "", admobRewardedVideoId = "", facebookInterstitialId = "", facebookBannerId = "";

    /**
     * Returns the whole asset as a string, or null if it cannot be read.
     */
    public String loadLocalJson() {
        String json = null;
        try {
            InputStream is = getAssets().open("exit_json/exitpage1.json");
            // The buffer is sized from available() and filled by a single read call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Puts up a transparent loading dialog that cannot be cancelled, then requests an
     * interstitial. Every listener callback dismisses the dialog if it is still up. When the
     * interstitial id is empty no request is made, so the dialog stays until onPause, onStop or
     * onDestroy dismisses it.
     */
    @SuppressLint("ResourceType")
    private void showInterstitialAd() {
        loadingDialog = new Dialog(this, android.R.style.Theme_Translucent);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(R.layout.custom_progress_dialog);
        // The back key cannot close it; only the ad callbacks or the lifecycle methods below can.
        loadingDialog.setCancelable(false);
        if (loadingDialog.getWindow() != null) {
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        loadingDialog.show();

        try {

            AdRequest adRequest = new AdRequest.Builder().build();
            final InterstitialAd interstitialAd = new InterstitialAd(ExitpageSearchAppActivity.this);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // After the activity has been paused the loaded ad is dropped. The lifecycle
                    // method has already dismissed the dialog.
                    if (interstitialAd.isLoaded() && shouldShowAd) {
                        interstitialAd.show();
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // The isShowing check is needed because onAdLoaded may already have dismissed
                    // the dialog before the ad opens or closes.
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }
            });
            interstitialAd.setAdUnitId(admobInterstitialId);
            if (!interstitialAd.getAdUnitId().equals("")) {
                interstitialAd.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All three stop callbacks do the same two things: block any pending interstitial and
        // remove the dialog so it does not remain on a window that is going away.
        shouldShowAd = false;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        shouldShowAd = false;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        shouldShowAd = false;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The three lists must exist before loadGames, because its parsing appends to them. Skip and
     * back both open GameActivity and finish this screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exitpage_searchapp);
        adContainer = findViewById(R.id.lladView);
        setSupportActionBar(findViewById(R.id.toolbar));
        iconLinks = new ArrayList<>();
        gameNames = new ArrayList<>();
        gamePackages = new ArrayList<>();

        loadGames();

        skipButton = findViewById(R.id.skip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ExitpageSearchAppActivity.this, GameActivity.class);
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.tvPrivacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The privacy policy address comes from a string resource. Failures, such as
                    // no app able to handle the VIEW intent, are swallowed.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.privacy_policy))));
                } catch (Exception e) {

                }
            }
        });
    }

    private com.facebook.ads.AdView facebookAdView;

    /**
     * Adds a Facebook banner built from facebookBannerId to the ad container. Its listener
     * callbacks do nothing.
     */
    public void loadFacebookBanner() {
        facebookAdView = new com.facebook.ads.AdView(getApplicationContext(), facebookBannerId, com.facebook.ads.AdSize.c);
        adContainer.addView(facebookAdView);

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
    }

    /**
     * Sets up the grid and picks the data source once. When online, it queues a Volley GET and
     * parses in its callback. When offline, it parses the bundled asset synchronously. Both
     * sources must be a JSON object with "response_code" and a "themes" array.
     */
    public void loadGames() {

        String url = "http://exitpage.example/android_apps/exitpage/exitpage_resp/game_response.php";
        recyclerView = findViewById(R.id.recycleview1);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        progressBar = findViewById(R.id.progress_bar1);
        // This check alone decides the source. A server request that fails later does not fall
        // back to the asset.
        if (isNetworkAvailable()) {

            StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int responseCode = jsonObject.getInt("response_code");
                        // "themes" is read before the code is checked, so a non-200 answer that
                        // lacks "themes" throws JSONException. That exception is only printed, and
                        // no toast appears.
                        JSONArray jsonArray = jsonObject.getJSONArray("themes");

                        // Replaced on every successful parse, so the adapter gets a fresh list.
                        games = new ArrayList<>();

                        if (responseCode == 200) {

                            Log.w("msg", "Status - SUCCESS");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject tagObject = jsonArray.getJSONObject(i);
                                currentGame = new AppItem();
                                currentGame.setDescription(tagObject.getString("game_name"));
                                currentGame.setPackageName(tagObject.getString("game_package"));
                                currentGame.setIconUrl(tagObject.getString("app_icon_link"));

                                iconLinks.add(tagObject.getString("app_icon_link"));
                                gameNames.add(tagObject.getString("game_name"));
                                gamePackages.add(tagObject.getString("game_package"));

                                // Only this app's own entry sets the ad ids. If several entries
                                // match, the last one wins. If none match, the statics keep their
                                // empty defaults, the flag is not "1", and the Facebook path runs
                                // with an empty banner id.
                                if (gamePackages.get(i).equals(getPackageName())) {
                                    admobBannerId = tagObject.getString("admob_banner");
                                    admobInterstitialId = tagObject.getString("admob_intrestial");
                                    admobFacebookFlag = tagObject.getString("admob_facebok");
                                    admobRewardedVideoId = tagObject.getString("admob_revorded_video");

                                    facebookInterstitialId = tagObject.getString("facebook_intrestial");
                                    facebookBannerId = tagObject.getString("facebook_banner");

                                    // These AppItem fields are filled only for this app's entry;
                                    // items for other games leave them unset.
                                    currentGame.setCategory(tagObject.getString("admob_facebok"));
                                    currentGame.setRating(tagObject.getString("admob_banner"));
                                    currentGame.setUrl(tagObject.getString("admob_intrestial"));
                                    currentGame.setLabel(tagObject.getString("admob_revorded_video"));
                                }

                                games.add(currentGame);
                            }
                            // Ads are set up only after the whole list has been parsed, so the
                            // flag reflects the matching entry. With "1" this requests an
                            // interstitial plus a Google banner. Any exception thrown while doing
                            // so is swallowed.
                            if (admobFacebookFlag.equals("1")) {
                                try {
                                    showInterstitialAd();
                                    AdView adView = new AdView(ExitpageSearchAppActivity.this);
                                    adView.setBackgroundColor(Color.TRANSPARENT);
                                    adView.setAdSize(AdSize.BANNER);
                                    adView.setAdUnitId(admobBannerId);
                                    AdRequest.Builder builder = new AdRequest.Builder();
                                    // An emulator receives test ads instead of live ones.
                                    builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
                                    AdRequest adRequest = builder.build();
                                    adContainer.addView(adView);
                                    adView.loadAd(adRequest);
                                } catch (Exception e) {

                                }
                            } else {
                                ExitAdHelper.loadExitAd(ExitpageSearchAppActivity.this);
                                loadFacebookBanner();
                            }

                            // The spinner is hidden only on success. Failure branches leave it
                            // visible.
                            progressBar.setVisibility(View.GONE);
                            gameAdapter = new AppListAdapter(getApplicationContext(), games);
                            recyclerView.setAdapter(gameAdapter);
                            gameAdapter.setListener(new OnAppClickListener() {
                                @Override
                                public void onAppClicked(AppItem app) {
                                    // The link is the store listing URL with the tapped item's
                                    // package name as the id parameter.
                                    String url = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    startActivity(intent);
                                }
                            });

                        } else {
                            // Server reached but answered with a code other than 200.
                            progressBar.setVisibility(View.VISIBLE);
                            Toast.makeText(ExitpageSearchAppActivity.this, "Failed to fetch data!", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        // Malformed JSON is only printed. The spinner keeps turning and no list
                        // appears.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                // A failed request toasts as an answer other than 200 does. The spinner keeps
                // showing, and neither the list nor any ads appear.
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(ExitpageSearchAppActivity.this, "Failed to fetch data!", Toast.LENGTH_SHORT).show();
                }
            });

            // A new queue is created for each call. Volley delivers the listeners on the main
            // thread, so they can update views directly.
            RequestQueue requestQueue = Volley.newRequestQueue(ExitpageSearchAppActivity.this);
            requestQueue.add(stringRequest);

        } else {
            // Offline: fall back to the list bundled in the assets
            try {
                // Runs on the main thread inside onCreate. Unlike the online path, it sets up no
                // ads and reads no Facebook ids.
                JSONObject jsonObject = new JSONObject(loadLocalJson());
                int responseCode = jsonObject.getInt("response_code");
                JSONArray jsonArray = jsonObject.getJSONArray("themes");

                games = new ArrayList<>();

                if (responseCode == 200) {

                    Log.w("msg", "Status - SUCCESS");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject tagObject = jsonArray.getJSONObject(i);
                        currentGame = new AppItem();
                        currentGame.setDescription(tagObject.getString("game_name"));
                        currentGame.setPackageName(tagObject.getString("game_package"));
                        currentGame.setIconUrl(tagObject.getString("app_icon_link"));

                        iconLinks.add(tagObject.getString("app_icon_link"));
                        gameNames.add(tagObject.getString("game_name"));
                        gamePackages.add(tagObject.getString("game_package"));

                        // Same matching as in the online branch: only this app's entry sets the
                        // static Google ad ids and the flag.
                        if (gamePackages.get(i).equals(getPackageName())) {
                            admobBannerId = tagObject.getString("admob_banner");
                            admobInterstitialId = tagObject.getString("admob_intrestial");
                            admobFacebookFlag = tagObject.getString("admob_facebok");
                            admobRewardedVideoId = tagObject.getString("admob_revorded_video");

                            currentGame.setCategory(tagObject.getString("admob_facebok"));
                            currentGame.setRating(tagObject.getString("admob_banner"));
                            currentGame.setUrl(tagObject.getString("admob_intrestial"));
                            currentGame.setLabel(tagObject.getString("admob_revorded_video"));
                        }

                        games.add(currentGame);
                    }

                    progressBar.setVisibility(View.GONE);
                    gameAdapter = new AppListAdapter(getApplicationContext(), games);
                    recyclerView.setAdapter(gameAdapter);
                    gameAdapter.setListener(new OnAppClickListener() {
                        @Override
                        public void onAppClicked(AppItem app) {
                            String url = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        }
                    });

                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    Toast.makeText(ExitpageSearchAppActivity.this, "Failed to fetch data!", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Connects the search item's SearchView to the adapter's filter.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.exitpage_menu_main, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        setupSearch(searchView);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each keystroke re-filters the grid. Before a list has loaded the adapter is null and typing
     * has no effect.
     */
    private void setupSearch(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the SearchView's default handling;
                // filtering already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (gameAdapter != null) {
                    gameAdapter.getFilter().filter(newText);
                }
                return true;
            }
        });
    }

    /**
     * True when either the mobile or the Wi-Fi network reports CONNECTED. A null NetworkInfo
     * counts as not connected.
     */
    @SuppressLint("MissingPermission")
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Any other transport, such as Ethernet, counts as offline, and the bundled list is used
        // instead of the server.
        return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
    }

    /**
     * Goes to the game exactly as the skip button does, finishing this screen so it is not left on
     * the back stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, GameActivity.class));
        finish();
    }
}
