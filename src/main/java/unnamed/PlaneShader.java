/*
 * A single shared instance behind a private constructor; alphaLocation is one static value for all
 * users.
 */
package unnamed;

/**
 * The shader program that draws planes and labels with an alpha. Drawing is the renderer's, so
 * the program is never compiled and alphaLocation stays -1.
 */
public class PlaneShader {
    public static int alphaLocation = -1;
    private static final PlaneShader instance = new PlaneShader();

    private PlaneShader() {
    }

    public static PlaneShader getInstance() {
        return instance;
    }
}
