/*
 * Wraps Android audio for the game: one looping MediaPlayer for music and a SoundPool holding the
 * effect ids. Each play call checks the renderer's levelManager.isSoundOn() first. The pool must
 * be loaded with loadSounds before playSound, and it is unusable after releaseSounds until the
 * next load.
 */
package com.SynoRel.knock_down_angrychicken.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.SynoRel.knock_down_angrychicken.GameRenderer;
import com.SynoRel.knock_down_angrychicken.R;

/**
 * The game's sound: the looping music and the effects of the play screen. Nothing is heard while
 * the sound setting is off.
 */
public class AdManager {
    private GameRenderer renderer;
    private MediaPlayer music;
    /**
     * Null until loadSounds runs and again after releaseSounds.
     */
    public SoundPool soundPool;

    /**
     * Ids returned by SoundPool.load; they are only valid for the pool that loaded them, so every
     * loadSounds assigns them anew.
     */
    public int shootSound, winSound, loseSound, boxHitSound, groundHitSound, ballHitSound;

    public AdManager(GameRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Loops the music from the start, or goes on with it if it is already playing.
     */
    public void playMusic(int rawId) {
        if (renderer.levelManager.isSoundOn()) {
            if (music == null) {
                // Created only when no player exists, so a repeated call resumes the same player
                // instead of restarting it.
                music = MediaPlayer.create(renderer.context, rawId);
                music.setLooping(true);
            }
            music.start();
        }
    }

    public void stopMusic() {
        if (music != null) {
            // Released and nulled rather than paused, so the next playMusic builds a new player
            // and the music starts over.
            music.stop();
            music.release();
            music = null;
        }
    }

    /**
     * Loads the effects of a screen; the play screen (3) is the only one that has any.
     */
    public void loadSounds(int scene) {
        // At most six effect streams play at once.
        soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        shootSound = soundPool.load(renderer.context, R.raw.shoot, 1);
        winSound = soundPool.load(renderer.context, R.raw.win, 1);
        loseSound = soundPool.load(renderer.context, R.raw.lose, 1);
        boxHitSound = soundPool.load(renderer.context, R.raw.box_hit, 1);
        groundHitSound = soundPool.load(renderer.context, R.raw.ground_hit, 1);
        ballHitSound = soundPool.load(renderer.context, R.raw.ball_hit, 1);
    }

    public void releaseSounds(int scene) {
        soundPool.release();
        soundPool = null;
    }

    /**
     * impulse 1 plays at full volume; a collision impulse (above 2) plays louder the harder the
     * hit, reaching full volume at 10.
     */
    public void playSound(int soundId, boolean loop, float impulse) {
        if (renderer.levelManager.isSoundOn()) {
            // Example: impulse 4 gives 0.4, and impulse 25 is capped at 1; an impulse of 1 or less
            // is used as the volume itself, so 0.5 plays at half volume.
            float volume = impulse > 1 ? Math.min(1f, impulse / 10f) : impulse;
            // A loop value of -1 repeats until stopped and 0 plays once; every effect uses
            // priority 1 and rate 1.
            soundPool.play(soundId, volume, volume, 1, loop ? -1 : 0, 1f);
        }
    }
}
