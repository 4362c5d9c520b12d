/*
 * Builds regions anchored at a texture's top-left corner after checking that the requested size
 * fits.
 */
package unnamed;

/**
 * Cuts regions out of textures.
 */
public final class TextureRegionFactory {
    private TextureRegionFactory() {
    }

    /** The texture's top-left width x height, or null when the texture is smaller or missing. */
    public static TextureRegion extract(ObservedKey texture, int width, int height) {
        // For a 256x128 texture, 256x128 gives a region, while 257x128 or 0x128 gives null.
        if (texture == null || width <= 0 || height <= 0 || width > texture.getWidth() || height > texture.getHeight())
            return null;
        return new TextureRegion(texture, 0, 0, width, height);
    }
}
