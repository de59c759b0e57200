package com.vellezo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.display.DisplayManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;

/** The game screen over the engine stand-in, and the rules that it rests on. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    // Where the engine stand-in lays out button A, in fractions of the viewport.
    private static final float A_X = 0.86f;
    private static final float A_Y = 0.80f;

    private GTAVActivity activity;
    private VirtualGamepadOverlay overlay;
    private ShadowVibrator vibrator;

    @Before
    public void startGame() {
        Launch.device(RuntimeEnvironment.getApplication());
        final Display.Mode current = RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class)
            .getDisplay(Display.DEFAULT_DISPLAY).getMode();
        final int w = current.getPhysicalWidth();
        final int h = current.getPhysicalHeight();
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY, new Display.Mode(7, w, h, 60f),
            new Display.Mode(8, w, h, 120f), new Display.Mode(9, w, h, 90f), new Display.Mode(10, h, w, 144f));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator.class)).setHasAmplitudeControl(true);
        activity = Robolectric.buildActivity(GTAVActivity.class).setup().get();
        final ViewGroup content = activity.findViewById(android.R.id.content);
        overlay = (VirtualGamepadOverlay) content.getChildAt(content.getChildCount() - 1);
        vibrator = shadowOf(activity.getSystemService(Vibrator.class));
        Launch.frames(2);
    }

    @After
    public void endRumble() {
        PhoneVibrator.stop();
    }

    private void touch(int action, float x, float y) {
        final int[] at = new int[2];
        overlay.getLocationInWindow(at);
        final long now = SystemClock.uptimeMillis();
        final MotionEvent event = MotionEvent.obtain(now, now, action,
            at[0] + x * overlay.getWidth(), at[1] + y * overlay.getHeight(), 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        Launch.frames(2);
    }

    private int systemBarsShown() {
        return activity.getWindow().getInsetsController().getRequestedVisibleTypes() & WindowInsets.Type.systemBars();
    }

    @Test
    public void gameStartsFullScreenInLandscapeWithOverlayAndVibrator() {
        assertEquals(1, ShadowLog.getLogsForTag("SDL").size());
        assertEquals(0, systemBarsShown());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(ActivityInfo.COLOR_MODE_DEFAULT, activity.getWindow().getColorMode());
        assertEquals(8, activity.getWindow().getAttributes().preferredDisplayModeId);
        PhoneVibrator.rumble(100);
        assertEquals(120, vibrator.getMilliseconds());
    }

    @Test
    public void focusBackHidesSystemBarsAgain() {
        activity.getWindow().getInsetsController().show(WindowInsets.Type.systemBars());
        activity.onWindowFocusChanged(false);
        assertNotEquals(0, systemBarsShown());
        activity.onWindowFocusChanged(true);
        assertEquals(0, systemBarsShown());
    }

    private static int drawn(View view, float x, float y) {
        final Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        return picture.getPixel((int) (x * view.getWidth()), (int) (y * view.getHeight()));
    }

    @Test
    public void overlayDrawsGamepadFromEngineAtEachSize() {
        final VirtualGamepadOverlay idle = new VirtualGamepadOverlay(activity);
        idle.layout(0, 0, overlay.getWidth(), overlay.getHeight());
        assertEquals(0, drawn(idle, 0.16f, 0.70f));
        assertNotEquals(0, drawn(overlay, 0.16f, 0.70f));
        assertNotEquals(0, drawn(overlay, A_X, A_Y));
        overlay.layout(0, 0, 800, 360);
        Launch.frames(1);
        assertNotEquals(0, drawn(overlay, 0.16f, 0.70f));
        assertNotEquals(0, drawn(overlay, A_X, A_Y));
        assertEquals(0, drawn(overlay, 0.5f, 0.5f));
    }

    @Test
    public void buttonPressTicksOnceOnTheDownEdgeOnly() {
        touch(MotionEvent.ACTION_DOWN, A_X, A_Y);
        assertTrue(vibrator.isVibrating());
        assertEquals(28, vibrator.getMilliseconds());
        activity.getSystemService(Vibrator.class).cancel();
        touch(MotionEvent.ACTION_MOVE, A_X + 0.01f, A_Y);
        touch(MotionEvent.ACTION_UP, A_X, A_Y);
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void noPressTickWhileRumblePlays() {
        PhoneVibrator.rumble(200);
        touch(MotionEvent.ACTION_DOWN, A_X, A_Y);
        touch(MotionEvent.ACTION_UP, A_X, A_Y);
        assertEquals(120, vibrator.getMilliseconds());
    }

    @Test
    public void rumbleClampsDropsNearRepeatsAndStopCancelsOnlyAfterRumble() {
        final Vibrator motor = activity.getSystemService(Vibrator.class);
        PhoneVibrator.stop();
        assertFalse(vibrator.isCancelled());
        PhoneVibrator.rumble(999);
        assertEquals(120, vibrator.getMilliseconds());
        motor.cancel();
        PhoneVibrator.rumble(1000);
        assertFalse(vibrator.isVibrating());
        PhoneVibrator.rumble(500);
        assertTrue(vibrator.isVibrating());
        motor.cancel();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(90));
        PhoneVibrator.rumble(500);
        assertTrue(vibrator.isVibrating());
        PhoneVibrator.stop();
        assertTrue(vibrator.isCancelled());
    }
}
