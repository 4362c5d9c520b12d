/*
 * Plain fields copied into a Paint shadow layer; with the default radius of 0 no shadow is drawn.
 */
package unnamed;

/**
 * How a font's glyphs are drawn: the shadow under them.
 */
public class FontConfig {
    public float shadowRadius;
    public float shadowDx;
    public float shadowDy;
    public int shadowColor;
}
