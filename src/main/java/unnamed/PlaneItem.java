/*
 * Base for album and genre items on a card. The constructor sizes the item as 100 times the scale
 * and, unless the album has local tracks, attaches a PlaneFrame overlay; subclasses then add the
 * PlaneView sprite. The progress override and selection state are read by the frame and sprite
 * while they draw and by isActive.
 */
package unnamed;

public abstract class PlaneItem extends Entity implements AnimationParams {
    protected Long id;
    protected PlaneView sprite;
    protected PlaneFrame frame;
    protected float width;
    protected float height;
    protected int slot;
    protected boolean noCover;
    protected boolean selected;
    /**
     * Negative means no override; the frame and sprite then fall back to the card's alpha.
     */
    float progress = -1.0F;

    protected PlaneItem(Long id, float x, float y, float scale, int slot, GlContext glContext, RenderContext textureManager) {
        super(x, y);
        this.selected = false;
        this.width = 100.0F * scale;
        this.height = 100.0F * scale;
        this.id = id;
        this.slot = slot;
        // The lookup by id runs in the constructor, so the album must already be known to the
        // library.
        this.noCover = LibraryAccess.getAlbum(this.id).hasLocalTracks;
        // Frame spans the whole item: centred at half the size with half-extents of half the size.
        if (!this.noCover) {
            this.frame = new PlaneFrame(this.width / 2.0F, this.height / 2.0F, this.width / 2.0F, this.height / 2.0F, textureManager.getBuyOverlayTexture(), glContext);
            this.attachChild(this.frame);
        }

    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Sprite and frame may be null, after release or for items with local tracks.
     */
    public final void setVisibleRecursive(boolean visible) {
        if (this.sprite != null) {
            this.sprite.setVisible(visible);
        }

        if (this.frame != null) {
            this.frame.setVisible(visible);
        }

        this.setVisible(visible);
    }

    /**
     * Active when the album has local tracks, in remote mode, or when selected.
     */
    public final boolean isActive() {
        return this.noCover || CurrentFragmentTracker.isRemoteMode() || this.selected;
    }

    public final void setProgressOverride(float progress) {
        this.progress = progress;
    }

    public static void clearCache() {
        SharedPlanes.getInstance();
    }

    public final PlaneView getSprite() {
        return this.sprite;
    }

    public final PlaneFrame getFrame() {
        return this.frame;
    }

    public final Long getId() {
        return this.id;
    }

    @Override
    public final Entity getTarget() {
        return this;
    }

    @Override
    public final float getWidth() {
        return this.width;
    }

    @Override
    public final float getHeight() {
        return this.height;
    }

    public final int getSlot() {
        return this.slot;
    }

    /**
     * Unregisters the sprite from ListenerRegistry and drops it; getSprite returns null
     * afterwards.
     */
    public final void release() {
        ListenerRegistry.getInstance().removeListener(this.sprite);
        this.sprite = null;
    }
}
