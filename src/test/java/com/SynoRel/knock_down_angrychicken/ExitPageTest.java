package com.SynoRel.knock_down_angrychicken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ExitPageTest extends AppHost {
    private ExitpageSearchAppActivity open() {
        // The network is off from device(), so this page shows the bundled list.
        ExitpageSearchAppActivity page = Robolectric.buildActivity(ExitpageSearchAppActivity.class).setup().get();
        idle();
        return page;
    }

    /** Starts the stand-in server with the given list and opens the page online. */
    private ExitpageSearchAppActivity openOnline(File gameList) throws Exception {
        goOnline(gameList);
        ExitpageSearchAppActivity page = Robolectric.buildActivity(ExitpageSearchAppActivity.class).setup().get();
        awaitGameList(page);
        return page;
    }

    /**
     * Writes a two-game answer to a temp file. The first entry is another game; the second has
     * this app's own package and the ad settings, with flag as its admob_facebok value and
     * responseCode as the answer's code.
     */
    private static File gameList(int responseCode, String flag) throws Exception {
        File file = File.createTempFile("games", ".json");
        Files.write(file.toPath(), ("{\"response_code\": " + responseCode + ", \"themes\": ["
                + "{\"game_name\": \"Rocket Hopper\", \"game_package\": \"com.example.rockethopper\", \"app_icon_link\": \"\"},"
                + "{\"game_name\": \"Chicken Slingshot\", \"game_package\": \"com.SynoRel.knock_down_angrychicken\", \"app_icon_link\": \"\","
                + " \"admob_banner\": \"b1\", \"admob_intrestial\": \"i1\", \"admob_facebok\": \"" + flag + "\","
                + " \"admob_revorded_video\": \"v1\", \"facebook_intrestial\": \"fi1\", \"facebook_banner\": \"fb1\"}]}").getBytes("UTF-8"));
        return file;
    }

    @Test
    public void offlineListsTheBundledGamesAndTakesTheOwnEntrysSettings() {
        ExitpageSearchAppActivity page = open();
        RecyclerView grid = page.findViewById(R.id.recycleview1);

        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(List.of("Crate Tumble", "Marble Drift", "Chicken Slingshot", "Tank Duel", "Paper Glider"), names(grid));
        View cell = grid.getChildAt(4);
        // Only the rating's form is checked: one digit from 1 to 4, a point, then one digit from 1
        // to 9.
        assertTrue(((TextView) cell.findViewById(R.id.rate_real)).getText().toString().matches("[1-4]\\.[1-9]"));
        ImageView icon = cell.findViewById(R.id.appicon);
        // getCreatedFromResId tells which resource the cell's drawable was built from.
        assertEquals(R.drawable.placeholder, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, page.findViewById(R.id.progress_bar1).getVisibility());
        assertEquals("1", ExitpageSearchAppActivity.admobFacebookFlag);
        assertEquals("offline-banner-unit", ExitpageSearchAppActivity.admobBannerId);
        // Offline, the page adds no ad view, even though the flag and banner id are set.
        assertEquals(0, ((LinearLayout) page.findViewById(R.id.lladView)).getChildCount());
    }

    @Test
    public void onlineListsTheServersGamesAndShowsTheAdsOfItsFlag() throws Exception {
        // The stub answer names three games, and the own entry's Facebook banner id is published
        // even though flag "1" picks the AdMob banner.
        ExitpageSearchAppActivity page = openOnline(new File("stubs/exitpage/game_response.json"));
        assertEquals(List.of("Rocket Hopper", "Chicken Slingshot", "Bubble Reef"), names((RecyclerView) page.findViewById(R.id.recycleview1)));
        assertEquals("online-fb-banner", ExitpageSearchAppActivity.facebookBannerId);
        // flag "1": the loading overlay came and went with the interstitial, and the AdMob banner is up
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        LinearLayout ads = page.findViewById(R.id.lladView);
        assertTrue(ads.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        // Stopped here by hand so the second goOnline gets a fresh server; @After then stops that
        // one.
        stopServer();

        // With flag "2" the page shows a Facebook banner, publishes fi1 as the Facebook
        // interstitial id and creates an interstitial.
        page = openOnline(gameList(200, "2"));
        assertEquals("fi1", ExitpageSearchAppActivity.facebookInterstitialId);
        ads = page.findViewById(R.id.lladView);
        assertTrue(ads.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertTrue(ExitAdHelper.interstitialAd != null);
    }

    @Test
    public void anAnswerOtherThan200ToastsAndKeepsTheSpinner() throws Exception {
        // Any response_code other than 200 counts as a failure: a toast appears, the spinner stays
        // visible and the grid gets no adapter.
        ExitpageSearchAppActivity page = openOnline(gameList(500, "1"));
        assertEquals("Failed to fetch data!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.findViewById(R.id.progress_bar1).getVisibility());
        assertEquals(null, ((RecyclerView) page.findViewById(R.id.recycleview1)).getAdapter());
    }

    @Test
    public void searchNarrowsByNameIgnoringCaseAndAnEmptyQueryBringsAllBack() throws Exception {
        ExitpageSearchAppActivity page = open();
        RecyclerView grid = page.findViewById(R.id.recycleview1);
        SearchView search = (SearchView) ((Toolbar) page.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();

        // the filter's own thread leaves the rows that the grid shows to the UI thread
        Method perform = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        perform.setAccessible(true);
        // performFiltering only computes the matches; the adapter's count stays 5 because results
        // reach the rows only when they are published on the UI thread.
        perform.invoke(((AppListAdapter) grid.getAdapter()).getFilter(), "TUM");
        assertEquals(5, grid.getAdapter().getItemCount());

        // Passing false sets the text without submitting it, so the narrowing comes from the text
        // change alone; waitForCount lets the filter thread finish.
        search.setQuery("TUM", false);
        waitForCount(grid, 1);
        assertEquals(List.of("Crate Tumble"), names(grid));
        // "LE" matches every name containing "le" in any case, which gives Crate Tumble and Marble
        // Drift in list order.
        search.setQuery("LE", false);
        waitForCount(grid, 2);
        assertEquals(List.of("Crate Tumble", "Marble Drift"), names(grid));
        search.setQuery("", false);
        waitForCount(grid, 5);
    }

    private static void waitForCount(RecyclerView grid, int count) throws InterruptedException {
        // Runs at most 200 rounds of 10 ms, about 2 seconds, idling the main looper so published
        // results reach the adapter; the final assert fails if the count never arrives.
        for (int i = 0; i < 200 && grid.getAdapter().getItemCount() != count; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(count, grid.getAdapter().getItemCount());
    }

    @Test
    public void tappingAGameOpensItsStorePage() {
        ExitpageSearchAppActivity page = open();
        RecyclerView grid = page.findViewById(R.id.recycleview1);
        // Laid out first, so child 3, Tank Duel, exists.
        names(grid);
        View cell = grid.getChildAt(3);
        for (View target : new View[] {cell.findViewById(R.id.appicon), cell.findViewById(R.id.app_name), cell}) {
            target.performClick();
            // getNextStartedActivity takes one intent off the queue, so each click's own intent is
            // checked.
            Intent intent = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=com.example.tankduel", intent.getDataString());
        }
    }

    @Test
    public void thePrivacyLinkOpensThePolicy() {
        ExitpageSearchAppActivity page = open();
        page.findViewById(R.id.tvPrivacyPolicy).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(page.getString(R.string.privacy_policy), intent.getDataString());
    }

    @Test
    public void skipOrBackOpensTheGameAndFinishesThePage() {
        ExitpageSearchAppActivity page = open();
        page.findViewById(R.id.skip).performClick();
        // Both paths start GameActivity and finish the page.
        assertEquals(GameActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());

        page = open();
        page.onBackPressed();
        assertEquals(GameActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
