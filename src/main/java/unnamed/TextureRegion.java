/*
 * Records a fixed rectangle in pixels, with its corner at (x, y), on a texture. The constructor
 * checks nothing, so TextureRegionFactory.extract and TextureAssets.createFromAsset check sizes
 * before they make one.
 */
package unnamed;

/**
 * A rectangle of a texture.
 */
public class TextureRegion {
    /**
     * The texture the rectangle lies on; it is never null when the region comes from
     * TextureRegionFactory.extract.
     */
    private final ObservedKey texture;
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public TextureRegion(ObservedKey texture, int x, int y, int width, int height) {
        this.texture = texture;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final ObservedKey getTexture() {
        return texture;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
