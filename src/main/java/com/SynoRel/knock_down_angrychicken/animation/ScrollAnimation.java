/*
 * Interpolates an array of floats between two arrays against System.currentTimeMillis(), so the
 * speed doesn't depend on how often update() runs. A caller polls update() each frame and reads
 * values until finished.
 */
package com.SynoRel.knock_down_angrychicken.animation;

/**
 * Moves a set of values linearly from their start to their end over a duration in milliseconds,
 * on the wall clock. values holds the current ones; finished is set once they equal the end.
 */
public class ScrollAnimation {
    public float[] values;
    public boolean finished = false;
    private float[] from;
    private float[] to;
    private int duration;
    private long startTime;

    /**
     * The animation starts delay milliseconds after construction.
     */
    public ScrollAnimation(float[] from, float[] to, int duration, int delay) {
        this.from = from;
        this.to = to;
        this.duration = duration;
        // A clone, so interpolating never writes into the caller's from array; from and to
        // themselves are kept by reference.
        this.values = from.clone();
        this.startTime = System.currentTimeMillis() + delay;
    }

    public void update() {
        // Example: duration 400 and delay 100, read 300 ms after construction, gives (300 - 100) /
        // 400 = 0.5, so a value going from 0 to 10 reads 5. Before the delay ends, progress is
        // negative and values stay at from.
        float progress = (float) (System.currentTimeMillis() - startTime) / duration;
        if (progress >= 1) {
            // Snaps to the exact end instead of extrapolating past it, and a fresh clone keeps
            // later writes to values from reaching to.
            values = to.clone();
            finished = true;
        } else if (progress > 0) {
            for (int i = 0; i < values.length; i++) {
                values[i] = from[i] + (to[i] - from[i]) * progress;
            }
        }
    }
}
