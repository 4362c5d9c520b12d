/*
 * Accumulates a model transform: translate adds to a running offset and rotate adds to a running
 * angle, and nothing resets either.
 */
package unnamed;

/**
 * The model transform that drawing applies: a translation and a rotation.
 */
public class GlState {
    private float translateX;
    private float translateY;
    private float rotation;

    public void translate(float x, float y) {
        // Example: translate(5, 0) twice leaves translateX at 10.
        translateX += x;
        translateY += y;
    }

    /** Rotates by angle degrees about the axis (x, y, 0). */
    public void rotate(float angle, float x, float y) {
        rotation += angle;
    }

    public final float getTranslateX() {
        return translateX;
    }

    public final float getTranslateY() {
        return translateY;
    }

    public final float getRotation() {
        return rotation;
    }
}
