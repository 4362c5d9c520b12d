/*
 * Labelled card that groups plane items under one id and draws a centred, size-fitted title. The
 * label comes from the id, is wrapped by TextWrapper and is built once by buildText, which prefers
 * the latest font and otherwise falls back to an auxiliary one. Its alpha, highlight flag and
 * cached scene state are read by the plane and label classes while they draw and handle touches.
 */
package unnamed;

import com.callevex.ptm.glscreen.camera.PlaneAction;

import java.util.LinkedList;

import org.andengine.opengl.font.exception.FontException;
import org.andengine.util.HorizontalAlign;

public abstract class PlaneCard extends Entity implements AnimationParams {
    protected TextLabel textNode;
    protected float offsetX;
    protected float offsetY;
    protected PlaneAction planeAction;
    ActivityState engineContext;
    boolean highlighted = false;
    /**
     * Negative means no override; the plane shaders then take the scene or zoom value instead.
     */
    float alpha = -1.0F;
    private boolean dismissed = false;
    protected String label;
    protected LinkedList pendingIds;
    protected Long id;
    protected LinkedList items;

    public PlaneCard(PlaneAction planeAction, Long id, float width, float height) {
        super(width, height);
        // The label is fixed here; buildText later wraps and maps it.
        this.label = CurrentFragmentTracker.getFilterName(id);
        this.pendingIds = new LinkedList();
        this.items = new LinkedList();
        this.planeAction = planeAction;
        this.id = id;
    }

    public final void setAlphaOverride(float alpha) {
        this.alpha = alpha;
    }

    public final void addPendingId(Long id) {
        this.pendingIds.add(id);
    }

    /**
     * Releases each item's sprite and then drops the list, so later calls do nothing and getItems
     * returns null.
     */
    public final void releaseItems() {
        if (this.items != null) {
            for (PlaneItem item : (LinkedList<PlaneItem>) this.items) {
                item.release();
            }
            this.items = null;
        }
    }

    /**
     * Must run once: it clears and nulls pendingIds at the end, so a second call or a later
     * addPendingId would hit a null list.
     */
    protected final void buildText(GlContext glContext, RenderContext textureManager) {
        float width = this.getWidth2() - 10.0F;
        float height = this.getHeight2() - 10.0F;
        // The wrap factor is the width over 200; a 400-wide area gives 2, so lines break once they
        // reach 4 characters.
        TextWrapper wrapper = new TextWrapper(this.label, width / 200.0F);
        try {
            this.textNode = new PlaneTextLabel(this, textureManager.getLatestFontTexture(), PolishCharMapper.mapPolishChars(wrapper.wrapped), new TextOptions(HorizontalAlign.CENTER), glContext);
        } catch (FontException e) {
            this.textNode = new FallbackTextLabel(this, textureManager.generateAuxiliaryFontTexture(LibraryAccess.getDatabase().getContext()), PolishCharMapper.mapPolishChars(wrapper.wrapped), new TextOptions(HorizontalAlign.CENTER), glContext);
        }

        // Starts fully transparent; the label's own draw then supplies alpha through the shader
        // uniform.
        this.textNode.setAlpha(0.0F);
        this.textNode.setZIndex(1);
        this.textNode.prepare();
        // Scale the text to the card width, then shrink it further if it is too tall
        TextLabel text = this.textNode;
        float maxHeight = height - 10.0F;
        text.updateBounds();
        // Example: a usable width of 180 and a text width of 90 give scale 2.
        float scale = (width - 10.0F) / text.textWidth;
        text.setScale(scale);
        if (text.getScaledHeight() > maxHeight) {
            // If scale 2 yields height 200 against a maximum of 140, the scale becomes 2 times
            // 140/200, or 1.4, keeping the aspect ratio.
            text.setScale(scale * (maxHeight / text.getScaledHeight()));
        }
        // Centres the scaled text inside the card's inner area, which is 10 smaller than getWidth2
        // and getHeight2.
        this.offsetX = (width - this.textNode.getScaledWidth()) / 2.0F;
        this.offsetY = (height - this.textNode.getScaledHeight()) / 2.0F;
        this.textNode.setPosition(this.offsetX, this.offsetY);
        this.attachChild(this.textNode);
        this.pendingIds.clear();
        this.pendingIds = null;

    }

    @Override
    public final Entity getTarget() {
        return this;
    }

    @Override
    public final float getWidth() {
        // Same inner size that buildText lays the text out in.
        return this.getWidth2() - 10.0F;
    }

    @Override
    public final float getHeight() {
        return this.getHeight2() - 10.0F;
    }

    public final TextLabel getTextNode() {
        return this.textNode;
    }

    public final Long getId() {
        return this.id;
    }

    public final float getOffsetX() {
        return this.offsetX;
    }

    public final float getOffsetY() {
        return this.offsetY;
    }

    public final void dismiss() {
        this.dismissed = true;
    }

    /**
     * Sets the flag as well as the colour, so onCancel in PlaneView keeps this colour instead of
     * restoring white.
     */
    public final void highlight() {
        this.textNode.setColor(0.805F, 0.871F, 0.152F);
        this.highlighted = true;
    }

    /**
     * Restores white; PlaneView.onCancel calls this only when the card is not highlighted.
     */
    protected final void unhighlight() {
        this.textNode.setColor(1.0F, 1.0F, 1.0F);
        this.highlighted = false;
    }

    public final LinkedList getItems() {
        return this.items;
    }

    public abstract float getLabelWidth(int index);

    public abstract float getWidth2();

    public abstract float getHeight2();
}
