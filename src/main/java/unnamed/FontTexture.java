/*
 * Wraps an anti-aliased Paint set to the typeface, the glyph size and an optional shadow, and
 * measures text with it. The texture source is only held for callers.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A font whose glyphs go into a texture; it measures the texts drawn with it.
 */
public class FontTexture {
    private final TextureSource source;
    private final Paint paint;

    /**
     * Package-private, so code outside the package makes fonts through FontFactory.
     */
    FontTexture(TextureSource source, Typeface typeface, FontConfig config, float size) {
        this.source = source;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setTextSize(size);
        if (config != null)
            paint.setShadowLayer(config.shadowRadius, config.shadowDx, config.shadowDy, config.shadowColor);
    }

    public final TextureSource getSource() {
        return source;
    }

    public final float getLineWidth(String line) {
        return paint.measureText(line);
    }

    public final float getLineHeight() {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative in Android's font metrics, so this is the full line height; example:
        // ascent −30 and descent 8 give 38.
        return metrics.descent - metrics.ascent;
    }
}
