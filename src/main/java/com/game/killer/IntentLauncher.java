package com.game.killer;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts an activity's intents and closes activities for the hand-off screens.
 */
public final class IntentLauncher {
    private IntentLauncher() {}

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public static void dismiss(Activity activity) {
        activity.finish();
    }
}
