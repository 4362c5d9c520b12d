/*
 * Album cover item: a 95 by 95 item (100 times 0.95) holding one PlaneView sprite.
 */
package unnamed;

import com.callevex.ptm.glscreen.camera.PlaneAction;

public final class PlaneAlbumItem extends PlaneItem {
    public PlaneAlbumItem(RenderContext textureManager, GlContext glContext, PlaneAction planeAction, Long id, float x, float y, int slot) {
        // Scale 0.95 gives width and height of 95, which the sprite below reuses.
        super(id, x, y, 0.95F, slot, glContext, textureManager);
        this.sprite = new PlaneView(textureManager, planeAction, this.width, this.height, glContext);
        this.addChild(this.sprite);
    }
}
