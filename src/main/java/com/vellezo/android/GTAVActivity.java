package com.vellezo.android;

import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.system.ErrnoException;
import android.system.Os;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import java.io.File;

import np.dcc.protect.EntryPoint;

import org.libsdl.app.SDLActivity;

/**
 * SDL-based game activity: full screen in landscape, with the virtual gamepad drawn over SDL's
 * surface and the phone's vibrator for rumble.
 */
public class GTAVActivity extends SDLActivity {
    private static final String HDR_SWITCH = "/sdcard/Games/GTAV/hdr_enable";
    private VirtualGamepadOverlay virtualGamepadOverlay;

    static {
        // Runs at class load, so it always precedes the first call to any native method below.
        EntryPoint.stub(0);
    }

    @Override
    protected String[] getLibraries() {
        return new String[] {"SDL2", "main"};
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        publishDisplaySize();
        super.onCreate(saveInstanceState);
        hideSystemBars();
        configureHdrWindow();
        enableHighRefreshRate();
        addVirtualGamepadOverlay();
        PhoneVibrator.init(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemBars();
        }
    }

    private void setenv(String name, String value) {
        try {
            Os.setenv(name, value, true);
        } catch (ErrnoException error) {
            Log.e("GTAV", "setenv " + name + " failed", error);
        }
    }

    private void publishDisplaySize() {
        final Point size = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(size);
        setenv("GTAV_DISPLAY_WIDTH", Integer.toString(size.x));
        setenv("GTAV_DISPLAY_HEIGHT", Integer.toString(size.y));
    }

    private void hideSystemBars() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowInsetsController controller = getWindow().getInsetsController();
            controller.hide(WindowInsets.Type.systemBars());
            controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    private void configureHdrWindow() {
        if (new File(HDR_SWITCH).exists()) {
            getWindow().setColorMode(ActivityInfo.COLOR_MODE_HDR);
        }
    }

    private void enableHighRefreshRate() {
        final Display display = getWindowManager().getDefaultDisplay();
        final Display.Mode current = display.getMode();
        Display.Mode best = current;
        for (Display.Mode mode : display.getSupportedModes()) {
            if (mode.getPhysicalWidth() == current.getPhysicalWidth()
                    && mode.getPhysicalHeight() == current.getPhysicalHeight()
                    && mode.getRefreshRate() > best.getRefreshRate()) {
                best = mode;
            }
        }
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.preferredDisplayModeId = best.getModeId();
        getWindow().setAttributes(params);
    }

    @Override
    public void setOrientationBis(final int w, final int h, final boolean landscape, final String hint) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    private void addVirtualGamepadOverlay() {
        virtualGamepadOverlay = new VirtualGamepadOverlay(this);
        addContentView(virtualGamepadOverlay, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private native void _y9f_q01();

    @Override
    protected String getMainFunction() {
        return "SDL_main";
    }
}
