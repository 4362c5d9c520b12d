/*
 * Adds fixed sampling options to an ObservedKey and lets the package set its size once the bounds
 * of the filling image are known.
 */
package unnamed;

/**
 * A texture filled from an asset image or by a font; its size is that of what fills it.
 */
public class TextureSource extends ObservedKey {
    private final TextureOptions options;

    public TextureSource() {
        this(TextureOptions.DEFAULT);
    }

    public TextureSource(TextureOptions options) {
        this.options = options;
    }

    public final TextureOptions getOptions() {
        return options;
    }

    /**
     * Package-private: TextureAssets calls it with the image's decoded bounds before it makes a
     * region.
     */
    final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
