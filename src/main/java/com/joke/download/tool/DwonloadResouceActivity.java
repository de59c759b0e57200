package com.joke.download.tool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.game.killer.IntentLauncher;
import com.vellezo.android.StoragePermissionActivity;

/**
 * The main activity that the launcher opens. It hands the user on to the storage gate in front of
 * the game and closes.
 */
public class DwonloadResouceActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentLauncher.launch(this, new Intent(this, StoragePermissionActivity.class));
        IntentLauncher.dismiss(this);
    }
}
