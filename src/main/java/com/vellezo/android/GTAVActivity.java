package com.vellezo.android;

import android.os.Bundle;

import np.dcc.protect.EntryPoint;

import org.libsdl.app.SDLActivity;

/**
 * SDL-based game activity whose lifecycle, library list and main function are all implemented
 * natively.
 */
public class GTAVActivity extends SDLActivity {
    private static final String HDR_SWITCH = "/sdcard/Games/GTAV/hdr_enable";
    private VirtualGamepadOverlay virtualGamepadOverlay;

    static {
        // Runs at class load, so it always precedes the first call to any native method below.
        EntryPoint.stub(0);
    }

    @Override
    protected native String[] getLibraries();

    @Override
    protected native void onCreate(Bundle saveInstanceState);

    @Override
    public native void onWindowFocusChanged(boolean hasFocus);

    private native void setenv(String name, String value);
    private native void publishDisplaySize();
    private native void hideSystemBars();
    private native void configureHdrWindow();
    private native void enableHighRefreshRate();
    @Override
    public native void setOrientationBis(final int w, final int h, final boolean landscape, final String hint);
    private native void addVirtualGamepadOverlay();
    private native void _y9f_q01();

    @Override
    protected native String getMainFunction();
}
