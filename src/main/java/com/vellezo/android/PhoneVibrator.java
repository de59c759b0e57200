package com.vellezo.android;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.util.Log;

// Drives the phone's vibration hardware for in-game rumble requests. The
// native game library tells us (via JNI) when something in the game wants
// feedback at a particular strength, and we map that to a short pulse on
// the on-device motor.
public final class PhoneVibrator {
    // Each rumble request is a brief one-shot pulse.
    private static final long RUMBLE_MS = 120L;
    // Ignore near-equal follow-up pulses issued within this window after the
    // previous one.
    private static final long REARM_MS = 80L;
    // Below this difference, a new rumble level counts as the same effect
    // for the re-arm check.
    private static final int  LEVEL_EPSILON = 8;

    // UI press feedback for the on-screen buttons.
    private static final long PRESS_MS = 28L;
    private static final int PRESS_AMPLITUDE = 180;
    private static final float CLICK_SCALE = 0.85F;
    private static final float FALL_SCALE = 0.55F;

    private static Vibrator vibrator;
    private static VibrationEffect pressEffect;
    private static boolean hasAmplitudeControl;
    private static int lastLevel;
    private static long lastIssueMs;

    private PhoneVibrator() {}

    // Grab the system vibrator service and register the JNI callback. On
    // devices without a motor the vibrator stays null and every call no-ops.
    public static synchronized void init(Context context) {
        // VibratorManager exists only from API 31 (S). Older releases expose the Vibrator service
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            final VibratorManager manager =
                (VibratorManager) context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            vibrator = manager == null ? null : manager.getDefaultVibrator();
        } else {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }

        // A null vibrator is the disabled state that every other method checks first.
        if (vibrator == null || !vibrator.hasVibrator()) {
            vibrator = null;
            Log.i("GTAV", "no vibrator on this device");
            return;
        }

        // Without amplitude control, rumble plays at DEFAULT_AMPLITUDE, and the level then only
        // matters for de-duplication.
        hasAmplitudeControl = vibrator.hasAmplitudeControl();
        // Composition primitives need API 31 and hardware support for both. Otherwise this falls
        // back to a 28 ms one-shot at amplitude 180.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && vibrator.areAllPrimitivesSupported(
                    VibrationEffect.Composition.PRIMITIVE_CLICK,
                    VibrationEffect.Composition.PRIMITIVE_QUICK_FALL)) {
            pressEffect = VibrationEffect.startComposition()
                .addPrimitive(VibrationEffect.Composition.PRIMITIVE_CLICK, CLICK_SCALE)
                .addPrimitive(VibrationEffect.Composition.PRIMITIVE_QUICK_FALL, FALL_SCALE)
                .compose();
        } else {
            pressEffect = VibrationEffect.createOneShot(PRESS_MS, PRESS_AMPLITUDE);
        }

        try {
            // Log and carry on if the native side is unavailable — rumble is
            // purely cosmetic.
            nativeRegister();
        } catch (UnsatisfiedLinkError error) {
            Log.w("GTAV", "game rumble unavailable: " + error.getMessage());
        }
    }

    public static synchronized void playPressTick() {
        if (vibrator == null || pressEffect == null) {
            return;
        }

        // Uses RUMBLE_MS, not REARM_MS. A rumble issued 100 ms ago is still inside its 120 ms
        // pulse, so the tick is skipped.
        final boolean hasRecentRumble = lastLevel != 0
            && SystemClock.uptimeMillis() - lastIssueMs < RUMBLE_MS;
        if (hasRecentRumble) {
            // The actual game rumble owns the motor while it is playing.
            // The press feedback is only a lightweight hint, not a priority.
            return;
        }

        vibrator.vibrate(pressEffect);
    }

    // The native side calls this when the game wants a particular strength
    // for a brief pulse. The level is clamped to 1..255.
    public static synchronized void rumble(int level) {
        if (vibrator == null) {
            return;
        }

        final long nowMs = SystemClock.uptimeMillis();
        // Suppress duplicate near-equal pulses while one is already
        // playing.
        final boolean close = Math.abs(level - lastLevel) < LEVEL_EPSILON;
        // For example, with lastLevel 100 and 50 ms elapsed, level 105 is dropped. Level 110, or
        // the same level after 90 ms, plays. A lastLevel of 0 (initially or after stop) never
        // suppresses.
        if (close && lastLevel != 0 && nowMs - lastIssueMs < REARM_MS) {
            return;
        }

        // Clamp to the valid amplitude range.
        final int clamped = Math.max(1, Math.min(255, level));

        final int amplitude = hasAmplitudeControl
            ? clamped
            : VibrationEffect.DEFAULT_AMPLITUDE;
        vibrator.vibrate(VibrationEffect.createOneShot(RUMBLE_MS, amplitude));
        // Stores the unclamped level. A request of 0 therefore records lastLevel 0, which disables
        // both the re-arm check and the press-tick suppression.
        lastLevel = level;
        lastIssueMs = nowMs;
    }

    /**
     * Nothing to cancel when no rumble has played since the last stop. Resetting lastLevel lets
     * press ticks play again immediately.
     */
    public static synchronized void stop() {
        if (vibrator == null || lastLevel == 0) {
            return;
        }
        vibrator.cancel();
        lastLevel = 0;
        lastIssueMs = 0L;
    }

    private static native void nativeRegister();
}
