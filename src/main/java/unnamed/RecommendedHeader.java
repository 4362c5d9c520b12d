/*
 * Header row holding a left-aligned label at 0.5 alpha and two coloured divider lines, all at
 * z-index -10.
 */
package unnamed;

import org.andengine.util.HorizontalAlign;

public final class RecommendedHeader extends Entity {
    public RecommendedHeader(float y, GlContext glContext, RenderContext textureManager) {
        super(0.0F, y);
        // The label sits at y 75 inside the header, whose own y is set by the caller.
        TextLabel text = new TextLabel(0.0F, 75.0F, textureManager.getLatestFontTexture(), "POLECANE", new TextOptions(HorizontalAlign.LEFT), glContext);
        text.setZIndex(-10);
        text.prepare();
        text.setAlpha(0.5F);
        text.refresh();
        text.invalidate();
        text.updateBounds();
        // The two dividers are created with 50 and 55 and given different colours.
        DividerLine divider = new DividerLine(50.0F, glContext);
        divider.setColor(0.408F, 0.482F, 0.541F);
        divider.setZIndex(-10);
        DividerLine divider2 = new DividerLine(55.0F, glContext);
        divider2.setColor(0.239F, 0.333F, 0.404F);
        divider2.setZIndex(-10);
        this.attachChild(text);
        this.attachChild(divider);
        this.attachChild(divider2);
        // Sorting by z-index fixes the draw order of the three children.
        this.sortChildren();
    }
}
