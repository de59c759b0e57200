package com.vellezo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Debug;
import android.provider.Settings;
import android.view.ViewGroup;

import com.game.killer.gamesActivity;
import com.joke.download.tool.DwonloadResouceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The way from the launcher to the game, and the protected table. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        Launch.device(app);
    }

    private static Intent started(Activity activity) {
        final Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void launcherHandsOffToMainActivityAndCloses() {
        final Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(gamesActivity.class.getName(), launcher.getComponent().getClassName());
        final Activity activity = Robolectric.buildActivity(gamesActivity.class, launcher).setup().get();
        assertEquals(DwonloadResouceActivity.class.getName(), started(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mainActivityHandsOnToStorageGateAndCloses() {
        final Activity activity = Robolectric.buildActivity(DwonloadResouceActivity.class).setup().get();
        assertEquals(StoragePermissionActivity.class.getName(), started(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gateWithoutAccessOpensSettingsOnceByItselfThenOnEachClick() {
        final ActivityController<StoragePermissionActivity> gate =
            Robolectric.buildActivity(StoragePermissionActivity.class).setup();
        Launch.frames(1);
        final Intent settings = started(gate.get());
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        gate.pause().resume();
        Launch.frames(1);
        assertNull(shadowOf(gate.get()).getNextStartedActivity());
        final ViewGroup screen = gate.get().findViewById(android.R.id.content);
        ((ViewGroup) screen.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, started(gate.get()).getAction());
    }

    @Test
    public void gateWithAccessStartsGameOnceAndCloses() {
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        final ActivityController<StoragePermissionActivity> gate =
            Robolectric.buildActivity(StoragePermissionActivity.class).setup();
        assertEquals(GTAVActivity.class.getName(), started(gate.get()).getComponent().getClassName());
        assertTrue(gate.get().isFinishing());
        gate.pause().resume();
        assertNull(shadowOf(gate.get()).getNextStartedActivity());
    }

    @Implements(Debug.class)
    public static class ShadowAttachedDebugger {
        @Implementation
        protected static boolean isDebuggerConnected() {
            return true;
        }
    }

    @Test
    public void tableGivenWithoutDebugger() {
        assertEquals(99, gamesActivity.getShortTable().length);
    }

    @Test
    @Config(shadows = ShadowAttachedDebugger.class)
    public void tableWithheldWhileDebuggerAttached() {
        assertNull(gamesActivity.getShortTable());
    }
}
