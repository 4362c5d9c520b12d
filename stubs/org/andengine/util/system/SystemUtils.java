// Stand-in for the AndEngine game engine, which is not served: only what the program calls.
package org.andengine.util.system;

import android.os.Build;

/** Facts about the system the engine runs on. */
public final class SystemUtils {
    private SystemUtils() {
    }

    /** True from Android 2.3 (API 9), which has the sensor-aware orientation constants. */
    public static final boolean c = Build.VERSION.SDK_INT >= 9;
}
