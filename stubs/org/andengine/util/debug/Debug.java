// Stand-in for the AndEngine game engine, which is not served: only what the program calls.
package org.andengine.util.debug;

import android.util.Log;

/** The engine's log. */
public final class Debug {
    private Debug() {
    }

    /** Logs a warning. */
    public static void c(String message) {
        Log.w("AndEngine", message);
    }
}
