/*
 * Scales a point in place about a centre, and undoes that scaling.
 */
package unnamed;

/**
 * Scales points about a centre.
 */
public final class Transform2D {
    private Transform2D() {
    }

    /** Scales the point (point[0], point[1]) by (scaleX, scaleY) about (centerX, centerY). */
    public static void applyScale(float[] point, float scaleX, float scaleY, float centerX, float centerY) {
        // For example, (30, 10) scaled by 2 about (10, 10) gives (50, 10).
        point[0] = centerX + (point[0] - centerX) * scaleX;
        point[1] = centerY + (point[1] - centerY) * scaleY;
    }

    /** Undoes applyScale. */
    public static void revertScale(float[] point, float scaleX, float scaleY, float centerX, float centerY) {
        // Dividing by the same scales maps (50, 10) back to (30, 10). A zero scale has no inverse,
        // and float division then gives infinities or NaN.
        point[0] = centerX + (point[0] - centerX) / scaleX;
        point[1] = centerY + (point[1] - centerY) / scaleY;
    }
}
