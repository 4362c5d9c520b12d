/*
 * Holds two fixed flags for how a texture is sampled and wrapped; DEFAULT turns both off.
 */
package unnamed;

/**
 * How a texture is sampled and wrapped.
 */
public class TextureOptions {
    /**
     * Shared by TextureSource's no-argument constructor; its fields are final, so no holder can
     * change it for the others.
     */
    public static final TextureOptions DEFAULT = new TextureOptions(false, false);

    public final boolean smooth;
    public final boolean repeat;

    public TextureOptions(boolean smooth, boolean repeat) {
        this.smooth = smooth;
        this.repeat = repeat;
    }
}
