package com.vellezo.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start: opens the launcher activity as the home screen does, then each activity that
 * the open one starts, until one stays open or the next is not the app's. Asserts nothing.
 * -Daccess=granted grants all-files access beforehand, as the user does in Settings.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        final Application app = RuntimeEnvironment.getApplication();
        device(app);
        if ("granted".equals(System.getProperty("access"))) {
            shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = null;
        while (intent != null && intent.getComponent() != null
                && app.getPackageName().equals(intent.getComponent().getPackageName())) {
            System.out.println("activity: " + intent.getComponent().getClassName());
            final Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
            frames(5);
            shown = activity;
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null && !activity.isFinishing()) {
                break;
            }
        }
        if (intent != null) {
            System.out.println("left the app: " + intent + " " + intent.getData());
        }
        final View screen = shown.getWindow().getDecorView();
        final Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/launch.png (" + shown.getClass().getSimpleName() + ")");
    }

    /** Lets the main looper run the given number of frames. */
    static void frames(int count) {
        for (int frame = 0; frame < count; ++frame) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
    }

    /**
     * The device as the app finds it: shared storage, all-files access left to its permission,
     * and frames drawn as the clock advances. Host state, not the app's.
     */
    static void device(Application app) {
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
            app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        ShadowChoreographer.setPaused(true);
    }
}
