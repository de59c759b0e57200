package com.game.killer;

import android.os.Debug;

/**
 * The protection check behind gamesActivity.getShortTable(): negative while a debugger is
 * attached, zero otherwise.
 */
public final class ProtectionCheck {
    private ProtectionCheck() {}

    public static int check() {
        return Debug.isDebuggerConnected() ? -1 : 0;
    }
}
