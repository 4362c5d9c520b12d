/*
 * Entities form a tree: attachChild moves a child away from any old parent, and getPosition sums
 * current positions up the parent chain. Each onUpdate tick runs the entity's update handlers,
 * then advances its effects and drops those that finish, then recurses into the children.
 * setPosition sets both the placed and the current position, while effects change only the current
 * one through setBase. Colour, alpha, scale, z-index and visibility are stored here for whoever
 * draws.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A node of the scene graph: its position in its parent, scale, colour, alpha, visibility and
 * drawing order, its children, and the update handlers and effects that the engine's ticks run.
 * The position set by setPosition is kept apart from the current one, which effects move.
 */
public class Entity implements SceneItem {
    /**
     * Compares by z-index alone, so entities with equal z-indexes compare as 0 and keep their list
     * order in the stable sort.
     */
    private static final Comparator<Entity> BY_Z_INDEX = new Comparator<Entity>() {
        @Override
        public int compare(Entity a, Entity b) {
            return a.zIndex < b.zIndex ? -1 : a.zIndex == b.zIndex ? 0 : 1;
        }
    };

    /**
     * Kept in step with the parent's children list by attachChild, detachChild and detachChildren;
     * null for a root.
     */
    public Entity parentEntity;
    protected final ArrayList<Entity> children = new ArrayList<Entity>();
    private final ArrayList<TextureLoadListener> updateHandlers = new ArrayList<TextureLoadListener>();
    private final ArrayList<EntityEffect> effects = new ArrayList<EntityEffect>();
    protected float posX;
    protected float posY;
    protected float baseX;
    protected float baseY;
    protected float zoomScale = 1f;
    protected float alpha = 1f;
    protected float red = 1f;
    protected float green = 1f;
    protected float blue = 1f;
    protected int zIndex;
    protected boolean visible = true;

    public Entity() {
        this(0f, 0f);
    }

    public Entity(float x, float y) {
        setPosition(x, y);
    }

    public void setPosition(float x, float y) {
        // Setting both positions makes the entity start from here; a running effect may move the
        // current position again on the next tick.
        posX = baseX = x;
        posY = baseY = y;
    }

    /** Where the entity was put. */
    public final float getPosX() {
        return posX;
    }

    public final float getPosY() {
        return posY;
    }

    /** Where the entity is now, which effects may have moved. */
    public final float getBaseX() {
        return baseX;
    }

    public final float getBaseY() {
        return baseY;
    }

    final void setBase(float x, float y) {
        // Changes only the current position, which effects call on each tick, so the placed
        // position stays as setPosition left it.
        baseX = x;
        baseY = y;
    }

    /** The entity's current position in scene coordinates. */
    public final float[] getPosition() {
        float x = 0f;
        float y = 0f;
        // Adds up current positions from this entity to the root, with no scaling. Example: a
        // parent at (10, 20) with a child at (3, 4) gives the child (13, 24).
        for (Entity e = this; e != null; e = e.parentEntity) {
            x += e.baseX;
            y += e.baseY;
        }
        return new float[] { x, y };
    }

    /** How far a scene point lies from the entity's current position. */
    public final float[] computeOffset(float sceneX, float sceneY) {
        float[] position = getPosition();
        // Example: an entity at (13, 24) and the scene point (20, 20) give (7, −4).
        return new float[] { sceneX - position[0], sceneY - position[1] };
    }

    public void setScale(float scale) {
        zoomScale = scale;
    }

    public final float getZoomScale() {
        return zoomScale;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public final float getAlpha() {
        return alpha;
    }

    public void setColor(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public final float[] getColor() {
        return new float[] { red, green, blue };
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public final int getZIndex() {
        return zIndex;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final Entity getParentEntity() {
        return parentEntity;
    }

    public void attachChild(Entity child) {
        // Detaching from the old parent first keeps a child in only one children list. Attaching a
        // child to its own parent again moves it to the end of the list.
        if (child.parentEntity != null)
            child.parentEntity.detachChild(child);
        child.parentEntity = this;
        children.add(child);
    }

    public final void addChild(Entity child) {
        attachChild(child);
    }

    public boolean detachChild(Entity child) {
        // A child that is not in this list returns false and keeps its parentEntity.
        if (!children.remove(child))
            return false;
        child.parentEntity = null;
        return true;
    }

    public final void detachChildren() {
        // Each child's link is cleared first, so no detached child still points here.
        for (Entity child : children)
            child.parentEntity = null;
        children.clear();
    }

    /** The first child, or null. */
    public final Entity getChild() {
        return children.isEmpty() ? null : children.get(0);
    }

    public final int getItemCount() {
        return children.size();
    }

    public final SceneItem getItem(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to getItemCount() − 1.
        return children.get(index);
    }

    /** Puts the children in drawing order, lowest z-index first; equal ones keep their order. */
    public final void sortChildren() {
        Collections.sort(children, BY_Z_INDEX);
    }

    public void registerUpdateHandler(TextureLoadListener handler) {
        // Duplicates are allowed, so a handler registered twice runs twice per tick.
        updateHandlers.add(handler);
    }

    public void unregisterUpdateHandler(TextureLoadListener handler) {
        // Removes one occurrence only.
        updateHandlers.remove(handler);
    }

    public final void clearUpdateHandlers() {
        updateHandlers.clear();
    }

    /** Starts the effect on this entity from the next tick. */
    public final void addEffect(EntityEffect effect) {
        // The target must be set here before a tick calls update, which applies the effect to it.
        effect.target = this;
        effects.add(effect);
    }

    public final void addAnimation(EntityEffect effect) {
        addEffect(effect);
    }

    /** Drops the running effects, leaving the entity where they had got it. */
    public final void resetTransform() {
        effects.clear();
    }

    public final boolean hasEffects() {
        return !effects.isEmpty();
    }

    /** One engine tick: the update handlers, then the effects, then the children. */
    public void onUpdate(float secondsElapsed) {
        // Each list is copied before iterating. A handler or effect can then add or remove
        // handlers, effects or children during the tick without a ConcurrentModificationException.
        for (TextureLoadListener handler : new ArrayList<TextureLoadListener>(updateHandlers))
            handler.onUpdate(secondsElapsed);
        for (EntityEffect effect : new ArrayList<EntityEffect>(effects)) {
            // update returns true on the tick that reaches the duration, after it has applied the
            // final progress, so the end state sticks.
            if (effect.update(secondsElapsed))
                effects.remove(effect);
        }
        for (Entity child : new ArrayList<Entity>(children))
            child.onUpdate(secondsElapsed);
    }
}
