/*
 * Gives every Robolectric test a simulated device and drives the game without a GL thread.
 * device() resets the shadowed device before each test, and stopServer() undoes goOnline() after
 * it. startGame() builds GameActivity and calls the renderer's surface and frame callbacks by
 * hand, in the order a GL thread would, after which a test feeds in taps, drags and back presses
 * and draws frames itself. field() reaches the private state of the renderer and its screens for
 * assertions.
 */
package com.SynoRel.knock_down_angrychicken;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import exitpage.ExitPageServer;

/**
 * The host's part of every test: the device (GLES 2, media playback, network on or off), the GL
 * thread's renderer calls and touches at 800x480 screen points. Static ad settings that the exit
 * page publishes start empty, as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    protected ActivityController<GameActivity> controller;
    protected GameActivity game;
    protected GameSurfaceView view;
    protected GameRenderer renderer;
    protected ExitPageServer server;

    @Before
    public void device() {
        // 0x20000 is GLES 2.0 in ConfigurationInfo's encoding, with the major version in the upper
        // 16 bits.
        setGlesVersion(0x20000);
        // Every data source reports a 1000 ms length and no preparation delay, so
        // MediaPlayer.create succeeds without real media files.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        setNetwork(false);
        // These fields are static and can outlive a test in the same class loader, so each test
        // clears them first.
        ExitpageSearchAppActivity.admobFacebookFlag = "";
        ExitpageSearchAppActivity.admobBannerId = "";
        ExitpageSearchAppActivity.admobInterstitialId = "";
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
            // System properties are JVM-wide, so the proxy settings are removed along with the
            // server; otherwise a later test would still be routed through it.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** Starts the exit-page stand-in with the given game list and turns the network on. */
    protected void goOnline(File gameList) throws IOException {
        server = new ExitPageServer(gameList);
        server.useAsProxy();
        setNetwork(true);
    }

    /** Lets the exit page's request come back: until its grid has the list or a toast tells of a failure. */
    protected static void awaitGameList(Activity page) throws InterruptedException {
        RecyclerView grid = page.findViewById(R.id.recycleview1);
        // Runs at most 200 rounds of 25 ms, about 5 seconds, and doesn't fail on timeout; the
        // caller's assertions do that. Sleeping gives the background request time, and idle() runs
        // whatever it posted to the main looper.
        for (int i = 0; i < 200 && grid.getAdapter() == null && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(25);
            idle();
        }
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void setGlesVersion(int version) {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = version;
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    /** Wi-Fi on or off; the device has no mobile network. */
    protected static void setNetwork(boolean on) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, on, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE));
        // The mobile entry is removed, so connectivity depends on the Wi-Fi entry alone.
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
    }

    protected static void idle() {
        // Runs every task queued on the main looper right now, such as callbacks posted by the
        // activity or by a finished request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void startGame() {
        startGame(null);
    }

    /** Starts GameActivity and does the GL thread's first calls; the main menu is then up. */
    protected void startGame(Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the activity is fully up
        // before the renderer is touched.
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        game = controller.get();
        view = game.findViewById(R.id.gameScreen);
        renderer = view.getRenderer();
        // No GL thread runs under Robolectric, so the test plays its part: surface created, then
        // sized to 800x480, then one frame to draw the menu.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 800, 480);
        frames(1);
    }

    protected void frames(int count) {
        for (int i = 0; i < count; i++) {
            renderer.onDrawFrame(null);
        }
    }

    protected void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // downTime and eventTime are both now, with metaState 0; the event is recycled after use
        // because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    /** A tap, then one frame for the screen to act on it. */
    protected void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    protected void back() {
        game.onBackPressed();
        frames(1);
    }

    /** Drags from one point to another and releases there. */
    protected void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        // Sends a single move straight to the end point, with no frame in between; callers draw
        // the frames they need.
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    /** The names in the game list's cells, once the grid is laid out. */
    protected static List<String> names(RecyclerView grid) {
        // RecyclerView creates child views only once it is measured and laid out; 1080x4000 is
        // tall enough that every cell in these tests gets a child, and only laid-out children are
        // read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
        }
        return names;
    }

    /** Reads a private field; the renderer keeps its screens and states to itself. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object target, String name) {
        try {
            Class<?> type = target.getClass();
            while (true) {
                try {
                    // getDeclaredField sees only a class's own fields, so the loop walks up the
                    // superclasses until the field turns up or the parent of Object, null, is
                    // reached.
                    Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    return (T) field.get(target);
                } catch (NoSuchFieldException e) {
                    type = type.getSuperclass();
                    if (type == null) {
                        throw e;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            // Any reflection failure becomes an AssertionError, so the test fails and shows the
            // cause.
            throw new AssertionError(e);
        }
    }

    protected MediaPlayer music() {
        return field(renderer.adManager, "music");
    }

    protected int screen() {
        // The Integer that field returns is unboxed here; a field of another type fails with
        // ClassCastException.
        return field(renderer, "screenState");
    }

    protected int popup() {
        return field(renderer, "popupState");
    }
}
