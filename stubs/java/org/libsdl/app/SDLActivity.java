// Stand-in for SDL's Java side (org.libsdl.app.SDLActivity), an engine that is not rebuilt here.
// It loads the game's libraries, shows a full-screen surface that hands each touch to the engine,
// asks once for the orientation and logs the main function that it would run: no game runs here.
package org.libsdl.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class SDLActivity extends Activity {
    private static final String SDL_LIBRARY = "SDL2";
    private boolean windowMade;

    // Hands one finger's touch to the engine; x and y are fractions of the surface.
    static native void onNativeTouch(int finger, int action, float x, float y);

    protected String[] getLibraries() {
        return new String[] {SDL_LIBRARY, "main"};
    }

    protected String getMainFunction() {
        return "SDL_main";
    }

    public void setOrientationBis(int w, int h, boolean resizable, String hint) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (String library : getLibraries()) {
            // SDL's own library is this stand-in.
            if (!SDL_LIBRARY.equals(library)) {
                System.loadLibrary(library);
            }
        }
        setContentView(new Surface(this));
        Log.i("SDL", "would run " + getMainFunction());
    }

    private final class Surface extends View {
        Surface(Context context) {
            super(context);
            setBackgroundColor(Color.BLACK);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The game makes its window once.
            if (!windowMade) {
                windowMade = true;
                setOrientationBis(w, h, false, "");
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            final int action = event.getActionMasked();
            final int first = action == MotionEvent.ACTION_MOVE ? 0 : event.getActionIndex();
            final int last = action == MotionEvent.ACTION_MOVE ? event.getPointerCount() - 1 : first;
            for (int i = first; i <= last; ++i) {
                onNativeTouch(event.getPointerId(i), action, event.getX(i) / getWidth(), event.getY(i) / getHeight());
            }
            return true;
        }
    }
}
