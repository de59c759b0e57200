package com.vellezo.android;

import loader.PermissionBootstrap;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import np.dcc.protect.EntryPoint;

/**
 * Storage-access gate in front of the game. Without access to the shared storage it
 * shows why and opens the settings that grant it; with access it starts the game.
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
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        final TextView message = new TextView(this);
        message.setText("The game needs access to its files in shared storage.");
        screen.addView(message);
        final Button button = new Button(this);
        button.setText("Open settings");
        button.setOnClickListener(new OpenSettingsListener(this));
        screen.addView(button);
        setContentView(screen);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasStorageAccess()) {
            startGame();
        } else if (!launchedSettings) {
            // Opens the settings by themselves once; after that only the button does.
            getWindow().getDecorView().post(new OpenSettingsTask(this));
        }
    }

    private boolean hasStorageAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED;
    }

    private void startGame() {
        if (gameStarted) {
            return;
        }
        gameStarted = true;
        startActivity(new Intent(this, GTAVActivity.class));
        finish();
    }

    final void openStorageSettings() {
        launchedSettings = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + getPackageName())));
        } else {
            requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Click listener that sends the user to the storage settings of the enclosing activity.
     */
    private static final class OpenSettingsListener implements View.OnClickListener {
        final StoragePermissionActivity activity;

        OpenSettingsListener(final StoragePermissionActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(final View view) {
            this.activity.openStorageSettings();
        }
    }

    /**
     * Runnable form of the same settings action, for posting it to run later.
     */
    private static final class OpenSettingsTask implements Runnable {
        final StoragePermissionActivity activity;

        OpenSettingsTask(final StoragePermissionActivity activity) {
            this.activity = activity;
        }

        public void run() {
            this.activity.openStorageSettings();
        }
    }
}
