/*
 * Stand-in for the game's native library "main": no game runs here. It holds one fixed virtual
 * gamepad layout in the format that VirtualGamepadOverlay documents and reports the gamepad's state:
 * sticks at rest, a button or trigger held while a finger is down inside its circle.
 */
#include <jni.h>
#include <math.h>

#define BUTTONS 4
#define TRIGGERS 2
#define CONTROLS (BUTTONS + TRIGGERS)
#define FINGERS 10

/* [button count, trigger count, left stick x/y/r, right stick x/y/r, x/y/r per button, per trigger]:
 * positions are fractions of the viewport, radii fractions of its width. */
static const float layout[8 + 3 * CONTROLS] = {
    BUTTONS, TRIGGERS,
    0.16f, 0.70f, 0.09f,
    0.62f, 0.78f, 0.07f,
    0.86f, 0.80f, 0.04f,
    0.93f, 0.64f, 0.04f,
    0.79f, 0.64f, 0.04f,
    0.86f, 0.48f, 0.04f,
    0.07f, 0.22f, 0.05f,
    0.93f, 0.22f, 0.05f,
};
static const char labels[] = "A\nB\nX\nY\nLT\nRT";

static int viewWidth, viewHeight;
static struct { int down; float x, y; } fingers[FINGERS];

JNIEXPORT void JNICALL Java_com_vellezo_android_VirtualGamepadOverlay_nativeSetViewport(
        JNIEnv *env, jclass cls, jint width, jint height) {
    viewWidth = width;
    viewHeight = height;
}

JNIEXPORT jfloatArray JNICALL Java_com_vellezo_android_VirtualGamepadOverlay_nativeGetLayout(
        JNIEnv *env, jclass cls) {
    jfloatArray out = (*env)->NewFloatArray(env, sizeof layout / sizeof layout[0]);
    (*env)->SetFloatArrayRegion(env, out, 0, sizeof layout / sizeof layout[0], layout);
    return out;
}

JNIEXPORT jstring JNICALL Java_com_vellezo_android_VirtualGamepadOverlay_nativeGetLabels(
        JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, labels);
}

/* A finger held on the viewport inside the control's circle. */
static int held(const float *control) {
    for (int i = 0; i < FINGERS; ++i) {
        const float dx = (fingers[i].x - control[0]) * viewWidth;
        const float dy = (fingers[i].y - control[1]) * viewHeight;
        if (fingers[i].down && hypotf(dx, dy) <= control[2] * viewWidth) {
            return 1;
        }
    }
    return 0;
}

/* [present, left x/y, right x/y, held per button, pull per trigger]. */
JNIEXPORT jfloatArray JNICALL Java_com_vellezo_android_VirtualGamepadOverlay_nativeGetState(
        JNIEnv *env, jclass cls) {
    float state[5 + CONTROLS] = {1.0f, layout[2], layout[3], layout[5], layout[6]};
    for (int i = 0; i < CONTROLS; ++i) {
        state[5 + i] = held(&layout[8 + 3 * i]) ? 1.0f : 0.0f;
    }
    jfloatArray out = (*env)->NewFloatArray(env, 5 + CONTROLS);
    (*env)->SetFloatArrayRegion(env, out, 0, 5 + CONTROLS, state);
    return out;
}

/* MotionEvent's masked actions: down 0, up 1, move 2, cancel 3, pointer down 5, pointer up 6. */
JNIEXPORT void JNICALL Java_org_libsdl_app_SDLActivity_onNativeTouch(
        JNIEnv *env, jclass cls, jint finger, jint action, jfloat x, jfloat y) {
    if (finger < 0 || finger >= FINGERS) {
        return;
    }
    fingers[finger].down = action == 0 || action == 2 || action == 5;
    fingers[finger].x = x;
    fingers[finger].y = y;
}
