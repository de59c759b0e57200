package com.vellezo.android;

import loader.PermissionBootstrap;

import android.app.Activity;
import android.os.Bundle;

import np.dcc.protect.EntryPoint;

/**
 * Storage-access gate in front of the game. Its lifecycle and checks are implemented natively.
 */
public final class StoragePermissionActivity extends Activity {
    private boolean launchedSettings;
    private boolean gameStarted;

    static {
        // PermissionBootstrap.init() runs before EntryPoint.stub(1), both at class load.
        PermissionBootstrap.init();
        EntryPoint.stub(1);
    }

    @Override
    protected native void onCreate(final Bundle savedInstanceState);

    @Override
    protected native void onResume();

    private native boolean hasStorageAccess();

    private native void startGame();

    final native void openStorageSettings();
}
