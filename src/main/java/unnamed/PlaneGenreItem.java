/*
 * Genre item: 200 by 200 (scale 2) at y 0, holding one PlaneView sprite, with fixed size helpers.
 */
package unnamed;

import com.callevex.ptm.glscreen.camera.PlaneAction;

public final class PlaneGenreItem extends PlaneItem {
    public PlaneGenreItem(RenderContext textureManager, GlContext glContext, PlaneAction planeAction, Long id, float x, int slot) {
        // Scale 2.0 makes width and height 200, matching getItemWidth.
        super(id, x, 0.0F, 2.0F, slot, glContext, textureManager);
        this.sprite = new PlaneView(textureManager, planeAction, this.width, this.height, glContext);
        this.addChild(this.sprite);
    }

    public static float getItemWidth() {
        return 200.0F;
    }

    public static float getItemHeight() {
        return 210.0F;
    }

    public static float getItemSpacing() {
        return 210.0F;
    }
}
