/*
 * Black, with the lowest possible z index, so no other child can sit lower.
 */
package unnamed;

/**
 * The colour the scene is cleared to: black.
 */
public class SceneBackground extends Entity {
    public SceneBackground() {
        setColor(0f, 0f, 0f);
        setZIndex(Integer.MIN_VALUE);
    }
}
