/*
 * A synchronized list of fonts, each held once. register skips a font equal to one already held,
 * so the count counts distinct fonts.
 */
package unnamed;

import java.util.LinkedList;

/**
 * The engine's loaded fonts.
 */
public class FontManager {
    private final LinkedList<FontTexture> fonts = new LinkedList<FontTexture>();

    public synchronized void register(FontTexture font) {
        if (!fonts.contains(font))
            fonts.add(font);
    }

    public synchronized int getFontCount() {
        return fonts.size();
    }
}
