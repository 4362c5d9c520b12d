/*
 * Two PackageManager feature queries: isSupported reports any multitouch screen, and
 * isDistinctSupported reports one that tracks each finger's position independently.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the device's touch screen tells two fingers apart.
 */
public final class MultiTouchSupport {
    private MultiTouchSupport() {
    }

    public static boolean isSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
    }

    public static boolean isDistinctSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT);
    }
}
