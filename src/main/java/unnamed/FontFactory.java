/*
 * Builds every font texture at the fixed glyph size, and keeps one asset base path shared by the
 * whole process.
 */
package unnamed;

import android.graphics.Typeface;

/**
 * Makes font textures.
 */
public final class FontFactory {
    /** The size, in pixels, of the glyphs in a font texture. */
    public static final float FONT_SIZE = 32f;
    /**
     * Static, so a change affects every later reader; createFontTexture does not use it.
     */
    private static String basePath = "";

    private FontFactory() {
    }

    public static void setAssetBasePath(String path) {
        basePath = path;
    }

    public static String getAssetBasePath() {
        return basePath;
    }

    public static FontTexture createFontTexture(TextureSource source, Typeface typeface, FontConfig config) {
        return new FontTexture(source, typeface, config, FONT_SIZE);
    }
}
