/*
 * Routes AnimationLoopListener's onLoopEmpty to onAnimationLoopEmpty, the one method implementers
 * must write.
 */
package unnamed;

/**
 * Told once when the animation loop has no animation left to run.
 */
public interface OnAnimationLoopEmptyListener extends AnimationLoopListener {
    void onAnimationLoopEmpty();

    @Override
    default void onLoopEmpty() {
        onAnimationLoopEmpty();
    }
}
