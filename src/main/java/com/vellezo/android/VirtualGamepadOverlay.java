package com.vellezo.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.Choreographer;
import android.view.View;

// Draws the on-screen gamepad (sticks, buttons and triggers) from the layout and
// state supplied by native code.
public class VirtualGamepadOverlay extends View implements Choreographer.FrameCallback {
    // [button count, trigger count, L-x, L-y, L-r, R-x, R-y, R-r, then x/y/r per button
    // and per trigger].
    private static native float[] nativeGetLayout();
    // [present, leftX, leftY, rightX, rightY, buttonHeld..., triggerPull...].
    private static native float[] nativeGetState();
    // Newline-separated: the buttons first, then the triggers.
    private static native String nativeGetLabels();
    private static native void nativeSetViewport(int width, int height);

    private static final int OUTLINE_ALPHA = 165;
    private static final float STICK_CAP_SCALE = 0.42f;

    private static final int SCRIM_ALPHA = 70;

    private final Paint scrimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint capPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float[] layout;
    private float[] state;
    private String[] labels;
    private int buttonCount;
    private int triggerCount;
    private boolean layoutFailed;
    private boolean running;

    public VirtualGamepadOverlay(Context context) {
        super(context);
        // The overlay must never consume input.
        setClickable(false);
        setFocusable(false);
        setEnabled(false);

        scrimPaint.setStyle(Paint.Style.FILL);
        scrimPaint.setColor(Color.argb(SCRIM_ALPHA, 0, 0, 0));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.argb(OUTLINE_ALPHA, 255, 255, 255));
        capPaint.setStyle(Paint.Style.FILL);
        capPaint.setColor(Color.argb(150, 255, 255, 255));
        labelPaint.setColor(Color.argb(225, 255, 255, 255));
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Exact float comparison: any difference counts and causes a redraw. A missing or differently
     * sized previous array always counts as changed.
     */
    private static boolean changed(float[] current, float[] previous) {
        if (previous == null || previous.length != current.length) {
            return true;
        }
        for (int i = 0; i < current.length; ++i) {
            if (current[i] != previous[i]) {
                return true;
            }
        }
        return false;
    }

    // Centers the label in the circle, shrinking it when it is wider than 1.5 radii.
    private void drawLabel(final Canvas canvas, float centerX, float centerY, float radius, final String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        // Example: with radius 40, the size is 36.8 and the width limit is 60. A label measuring
        // 80 is rescaled to 36.8 × 0.75 = 27.6.
        final float textSize = radius * 0.92f;
        labelPaint.setTextSize(textSize);
        final float maxWidth = radius * 1.5f;
        final float width = labelPaint.measureText(text);
        if (width > maxWidth) {
            labelPaint.setTextSize(textSize * (maxWidth / width));
        }
        final Paint.FontMetrics metrics = labelPaint.getFontMetrics();
        // Shifting by half of ascent plus descent centers the glyphs on centerY instead of resting
        // them on the baseline.
        canvas.drawText(text, centerX, centerY - (metrics.ascent + metrics.descent) * 0.5f, labelPaint);
    }

    // A round button; fill in [0, 1] shrinks it slightly and makes it more opaque.
    private void drawRound(final Canvas canvas, float centerX, float centerY, float radius,
                           float fill, final String label) {
        if (radius <= 0.0f) {
            return;
        }
        // A fill of 1 shrinks the radius by 6% and raises scrim alpha from 70 to 190 and outline
        // alpha from 165 to 255, which stays within the 0..255 alpha range.
        fill = Math.max(0.0f, Math.min(1.0f, fill));
        final float r = radius * (1.0f - 0.06f * fill);
        scrimPaint.setAlpha((int) (SCRIM_ALPHA + 120.0f * fill));
        outlinePaint.setAlpha((int) (OUTLINE_ALPHA + 90.0f * fill));
        canvas.drawCircle(centerX, centerY, r, scrimPaint);
        canvas.drawCircle(centerX, centerY, r, outlinePaint);
        drawLabel(canvas, centerX, centerY, r, label);
    }

    private void drawStick(Canvas canvas, int width, int height, float centerX, float centerY, float radius,
                           float knobX, float knobY) {
        // Positions are fractions of the viewport. The radius scales by width only, so circles
        // stay round on non-square screens.
        final float cx = centerX * width;
        final float cy = centerY * height;
        final float r = radius * width;
        scrimPaint.setAlpha(SCRIM_ALPHA);
        outlinePaint.setAlpha(OUTLINE_ALPHA);
        canvas.drawCircle(cx, cy, r, scrimPaint);
        canvas.drawCircle(cx, cy, r, outlinePaint);
        canvas.drawCircle(knobX * width, knobY * height, r * STICK_CAP_SCALE, capPaint);
    }

    // Cached, because the layout only changes on resize and is read every frame.
    private boolean ensureLayout() {
        if (layout != null) {
            return true;
        }
        if (layoutFailed) {
            return false;
        }
        float[] laid;
        String joined;
        try {
            laid = nativeGetLayout();
            joined = nativeGetLabels();
        } catch (UnsatisfiedLinkError error) {
            // A link error does not set layoutFailed, so the lookup is retried on every frame.
            return false;
        }
        // 8 is the header size. A short array or missing labels stop retries until the next size
        // change.
        if (laid == null || laid.length < 8 || joined == null) {
            Log.e("GTAV", "virtual gamepad layout unavailable");
            layoutFailed = true;
            return false;
        }
        // The counts are not checked against laid.length. onDraw reads three floats per button and
        // per trigger from index 8.
        buttonCount = (int) laid[0];
        triggerCount = (int) laid[1];
        layout = laid;
        // Limit -1 keeps trailing empty labels, so indexes stay aligned with buttons and then
        // triggers.
        labels = joined.split("\n", -1);
        return true;
    }

    private String label(int index) {
        // A missing label yields an empty string, which drawLabel skips.
        return labels != null && index < labels.length ? labels[index] : "";
    }

    // True if any button or trigger crossed the press threshold since the previous state.
    private boolean pressStarted(float[] before, float[] now) {
        if (before == null || before.length != now.length) {
            return false;
        }
        // Held and pull values start at index 5. The end is capped at the array length in case
        // native state is shorter.
        final int end = Math.min(now.length, 5 + buttonCount + triggerCount);
        for (int i = 5; i < end; ++i) {
            // Only a transition from below 0.5 to 0.5 or more counts. Holding, or releasing,
            // produces no tick.
            if (before[i] < 0.5f && now[i] >= 0.5f) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // A callback that fires after detach stops here without reposting, so the polling loop
        // ends.
        if (!running) {
            return;
        }
        if (ensureLayout()) {
            final float[] next = nativeGetState();
            if (next != null && changed(next, state)) {
                // A press confirms on the down edge; a release is the other half of the
                // same touch and must not generate a second tick.
                if (pressStarted(state, next)) {
                    PhoneVibrator.playPressTick();
                }
                // State is replaced only when it differs, so pressStarted always compares against
                // the last distinct state.
                state = next;
                invalidate();
            }
        }
        // Reposted every frame, even without a layout or change, so native state is polled for as
        // long as the view is attached.
        Choreographer.getInstance().postFrameCallback(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        running = true;
        Choreographer.getInstance().postFrameCallback(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        // Drops the pending callback on detach. onAttachedToWindow restarts the loop.
        Choreographer.getInstance().removeFrameCallback(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // State[0] below 0.5 means no gamepad is present, so nothing is drawn.
        if (layout == null || state == null || state.length < 5 || state[0] < 0.5f) {
            return;
        }
        final int width = getWidth();
        final int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Stroke is at least 2 px. For example, a width of 2400 gives 5.28 px.
        outlinePaint.setStrokeWidth(Math.max(2.0f, width * 0.0022f));
        // State: 0 present, 1:2 left knob, 3:4 right knob, then buttons and triggers.
        drawStick(canvas, width, height, layout[2], layout[3], layout[4], state[1], state[2]);
        drawStick(canvas, width, height, layout[5], layout[6], layout[7], state[3], state[4]);
        // Index 8 is the first slot after the header. Buttons consume three floats each, then
        // triggers.
        int slot = 8;
        for (int i = 0; i < buttonCount; ++i) {
            final float x = layout[slot++] * width;
            final float y = layout[slot++] * height;
            final float r = layout[slot++] * width;
            // Buttons are drawn either fully pressed or not. Triggers pass their pull straight
            // through as the fill.
            final boolean held = state.length > 5 + i && state[5 + i] > 0.5f;
            drawRound(canvas, x, y, r, held ? 1.0f : 0.0f, label(i));
        }
        for (int i = 0; i < triggerCount; ++i) {
            final float x = layout[slot++] * width;
            final float y = layout[slot++] * height;
            final float r = layout[slot++] * width;
            final float pull = state.length > 5 + buttonCount + i ? state[5 + buttonCount + i] : 0.0f;
            drawRound(canvas, x, y, r, pull, label(buttonCount + i));
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        try {
            // A missing native side is ignored here. ensureLayout handles it on the next frame.
            nativeSetViewport(width, height);
        } catch (UnsatisfiedLinkError ignored) {
        }
        // Layout is a fraction of the viewport, so a new size means new geometry.
        layout = null;
        // Allows a fresh layout attempt for the new size after an earlier failure.
        layoutFailed = false;
    }
}
