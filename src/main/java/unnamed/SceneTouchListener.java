/*
 * Returning true makes Scene.onSceneTouchEvent return true; false leaves the touch unhandled.
 */
package unnamed;

/**
 * Told of every touch on the scene that no touch area has taken.
 */
public interface SceneTouchListener {
    boolean onSceneTouch(TouchEvent touchEvent);
}
