/*
 * Keeps three lists beside its children: planes that reset removes, overlays that clearOverlay
 * removes, and touch planes that receive touches. Layers added with addEntity are only children
 * and outlive both clears. Touches arrive in scene coordinates and go to the touch planes, most
 * recently added first, then to the listener. Setup ends with finishSetup, which sorts the
 * children and marks the scene ready; initialize detaches everything and clears that mark.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The root of the scene graph: its layers and planes, the overlays above them, the planes that take
 * touches, and the listener told of the touches no plane takes.
 */
public class Scene extends Entity {
    private final ArrayList<Entity> planes = new ArrayList<Entity>();
    private final ArrayList<Entity> overlays = new ArrayList<Entity>();
    private final ArrayList<Plane> touchAreas = new ArrayList<Plane>();
    private SceneTouchListener sceneTouchListener;
    private SceneNode touchCamera;
    private boolean setUp;

    /**
     * Leaves touchCamera and the update handlers in place; clearListeners drops those.
     */
    public void initialize() {
        detachAll();
        sceneTouchListener = null;
        setUp = false;
    }

    /** A layer that stays through reset. */
    public final void addEntity(Entity entity) {
        attachChild(entity);
    }

    /** A plane of the wall; reset removes it. */
    public final void addPlane(Entity plane) {
        planes.add(plane);
        attachChild(plane);
    }

    /** An entity drawn above the wall; clearOverlay removes it. */
    public final void addOverlay(Entity overlay) {
        overlays.add(overlay);
        attachChild(overlay);
    }

    /** A plane that takes the touches falling on it. */
    public final void addTexture(Plane plane) {
        // Adding the same plane twice is ignored, so it is never asked twice about one touch.
        if (!touchAreas.contains(plane))
            touchAreas.add(plane);
    }

    public final void addTouchPoller(TextureLoadListener poller) {
        registerUpdateHandler(poller);
    }

    /** The camera whose view the scene's touches are seen through. */
    public final void setTouchListener(SceneNode camera) {
        touchCamera = camera;
    }

    public final SceneNode getTouchCamera() {
        return touchCamera;
    }

    public final void setCallback(SceneTouchListener listener) {
        sceneTouchListener = listener;
    }

    public final SceneTouchListener getCallback() {
        return sceneTouchListener;
    }

    public final void finishSetup() {
        sortChildren();
        setUp = true;
    }

    public final boolean isSetUp() {
        return setUp;
    }

    /**
     * A touch in scene coordinates: the touch planes under it, topmost first, until one takes it,
     * else the listener.
     */
    public boolean onSceneTouchEvent(TouchEvent touchEvent) {
        // Iterates from the end, so a plane added later is tried before one added earlier; a plane
        // must be visible, contain the point and accept the touch to stop the search.
        for (int i = touchAreas.size() - 1; i >= 0; i--) {
            Plane plane = touchAreas.get(i);
            if (plane.isVisible() && plane.contains(touchEvent.getX(), touchEvent.getY()) && plane.onTouch(touchEvent))
                return true;
        }
        // With no listener, a touch no plane takes returns false.
        return sceneTouchListener != null && sceneTouchListener.onSceneTouch(touchEvent);
    }

    public final int getTouchAreaCount() {
        return touchAreas.size();
    }

    /** Drops the wall's planes and their touches; layers, overlays and handlers stay. */
    public final void reset() {
        for (Entity plane : planes)
            detachChild(plane);
        planes.clear();
        // All touch planes are cleared, including any that came from overlays or layers, since the
        // list does not record where a plane came from.
        touchAreas.clear();
    }

    public final void clearOverlay() {
        for (Entity overlay : overlays)
            detachChild(overlay);
        overlays.clear();
    }

    /** Stops the planes taking touches. */
    public final void hideControls() {
        // Planes stay attached and drawn; only the touch list empties.
        touchAreas.clear();
    }

    public final void clearCallbacks() {
        sceneTouchListener = null;
    }

    /** Puts the children back in drawing order and asks for a frame. */
    public final void refresh() {
        H();
        i();
    }

    /** Sorts the children into drawing order. */
    public final void H() {
        sortChildren();
    }

    /** Asks for a frame. */
    public final void i() {
        SceneStateHolder.sharedState.requestRender();
    }

    public final void releaseTextures() {
        // Only touch planes are affected; planes added with addPlane but not addTexture keep their
        // region.
        for (Plane plane : touchAreas)
            plane.setTextureArea(null);
    }

    public final void releaseBuffers() {
        // Clears prepared on each touch plane so that its vertices are built again.
        for (Plane plane : touchAreas)
            plane.refresh();
    }

    public final void clearListeners() {
        clearUpdateHandlers();
        touchCamera = null;
    }

    public final void resetPosition() {
        setPosition(0f, 0f);
    }

    public final void clearEntities() {
        reset();
        clearOverlay();
    }

    public final void detachAll() {
        // Unlike reset, this also detaches layers added with addEntity.
        detachChildren();
        planes.clear();
        overlays.clear();
        touchAreas.clear();
    }
}
