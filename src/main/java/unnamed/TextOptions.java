/*
 * Carries one setting, the horizontal alignment a label gives its lines, fixed when the object is
 * made.
 */
package unnamed;

import org.andengine.util.HorizontalAlign;

/**
 * How a text label lays out its lines.
 */
public class TextOptions {
    public final HorizontalAlign align;

    public TextOptions(HorizontalAlign align) {
        this.align = align;
    }
}
