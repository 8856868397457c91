/*
 * Hosts the game's OpenGL ES 2.0 renderer. When the device lacks ES 2.0, it finishes the host
 * activity instead. Touches go to the renderer, pause is forwarded to it, and resume restarts its
 * background music.
 */
package com.SynoRel.knock_down_angrychicken;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GameSurfaceView extends GLSurfaceView {

    private GameRenderer renderer;

    public GameSurfaceView(Context context) {
        super(context);
        initRenderer(context);
    }

    public GameSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRenderer(context);
    }

    /**
     * defStyle is not used; the call goes to the two-argument super constructor.
     */
    public GameSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initRenderer(context);
    }

    private void initRenderer(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means 2.0.
        boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;
        if (!supportsEs2) {
            ((Activity) context).finish();
        } else {
            setEGLContextClientVersion(2);
            renderer = new GameRenderer(context);
            setRenderer(renderer);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        renderer.onTouchEvent(event);
        return true;
    }

    public GameRenderer getRenderer() {
        return renderer;
    }

    @Override
    public void onPause() {
        super.onPause();
        renderer.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        renderer.playBackgroundMusic();
    }
}
