/*
 * Builds the launcher activity through Robolectric, waits for its game list, follows the intent
 * its Skip button fires into the game and taps through to level 1, printing each step. It asserts
 * nothing, so only a thrown error fails it.
 */
package com.SynoRel.knock_down_angrychicken;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app in its host as Android starts it: the launcher activity, online against the
 * exit-page stand-in, then Skip into the game, Play and level 1. It prints what the screens show.
 * Run it with: mvn test -Dtest=StartApp
 */
public class StartApp extends AppHost {

    @Test
    public void start() throws Exception {
        // The path is relative to the working directory, so the run must start at the project
        // root.
        goOnline(new File("stubs/exitpage/game_response.json"));
        // The launcher is looked up from the manifest, not named here.
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Activity page = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        awaitGameList(page);
        System.out.println("Launcher " + page.getClass().getSimpleName() + " lists " + names((RecyclerView) page.findViewById(R.id.recycleview1))
                + "; ad flag \"" + ExitpageSearchAppActivity.admobFacebookFlag + "\"");

        page.findViewById(R.id.skip).performClick();
        // getNextStartedActivity gives the intent that Skip fired, which startGame then runs.
        startGame(shadowOf(page).getNextStartedActivity());
        System.out.println("Skip opened " + game.getClass().getSimpleName() + " on its main menu (screen " + screen()
                + "), music playing: " + music().isPlaying());
        tap(607, 219);
        tap(130, 70);
        System.out.println("Play, then the first tile: level 1 (screen " + screen() + ") waits behind the help popup (popup " + popup() + ")");
        tap(547, 339);
        System.out.println("Help closed: level 1 is on, " + ((java.util.List<?>) field(field(renderer, "playScreen"), "crates")).size() + " crates to knock down");
    }
}
