/*
 * Holds a fixed view size and a movable centre, and derives the view's edges from the centre on
 * each call. Touches move between three spaces: surface pixels are scaled to view units, then
 * shifted by the view's top-left corner into scene coordinates. toLocalCoordinates undoes that
 * shift.
 */
package unnamed;

/**
 * The camera's base: the view of the scene, width x height, centred on a position, and the
 * conversion of touches between the view and the scene.
 */
public class SceneNode {
    private final float width;
    private final float height;
    private float positionX;
    private float positionY;
    protected float[] tmpPoint = new float[2];

    public SceneNode(float width, float height) {
        this.width = width;
        this.height = height;
        // The view starts centred on half its size, so its top-left corner is at the scene origin.
        this.positionX = width / 2f;
        this.positionY = height / 2f;
    }

    /** Centres the view on the point. */
    public void setPosition(float centerX, float centerY) {
        positionX = centerX;
        positionY = centerY;
    }

    public void translate(float x, float y) {
        setPosition(positionX + x, positionY + y);
    }

    public void onUpdate(float secondsElapsed) {
    }

    public final float getPositionX() {
        return positionX;
    }

    public final float getPositionY() {
        return positionY;
    }

    public float getViewLeft() {
        return positionX - width / 2f;
    }

    public float getViewRight() {
        return positionX + width / 2f;
    }

    public float getViewTop() {
        return positionY - height / 2f;
    }

    public float getViewBottom() {
        return positionY + height / 2f;
    }

    public float getViewWidth() {
        return width;
    }

    public float getViewHeight() {
        return height;
    }

    /** Scene to view coordinates. */
    protected void toLocalCoordinates(TouchEvent touchEvent) {
        touchEvent.setLocation(touchEvent.getX() - (positionX - width / 2f), touchEvent.getY() - (positionY - height / 2f));
    }

    /** View to scene coordinates. */
    protected void toParentCoordinates(TouchEvent touchEvent) {
        // Adds the view's top-left corner: a centre of (500, 240) on an 800 by 480 view puts view
        // point (0, 0) at scene (100, 0).
        touchEvent.setLocation(touchEvent.getX() + (positionX - width / 2f), touchEvent.getY() + (positionY - height / 2f));
    }

    /** A touch at a point of a surface of the given size, into scene coordinates. */
    public final void surfaceToScene(TouchEvent touchEvent, float surfaceWidth, float surfaceHeight) {
        // A zero or negative surface size skips scaling; on a 1600 by 960 surface with an 800 by
        // 480 view, touch (800, 480) becomes (400, 240) before the shift.
        if (surfaceWidth > 0f && surfaceHeight > 0f)
            touchEvent.setLocation(touchEvent.getX() * width / surfaceWidth, touchEvent.getY() * height / surfaceHeight);
        toParentCoordinates(touchEvent);
    }
}
