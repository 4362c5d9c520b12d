/*
 * Hands out one shared factory that makes a new TextureSource with the given options on each call.
 */
package unnamed;

/**
 * Makes the texture sources that the texture manager fills.
 */
public final class TextureSourceFactory {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final TextureSourceFactory instance = new TextureSourceFactory();

    private TextureSourceFactory() {
    }

    public static TextureSourceFactory getInstance() {
        return instance;
    }

    public TextureSource create(TextureOptions options) {
        return new TextureSource(options);
    }
}
