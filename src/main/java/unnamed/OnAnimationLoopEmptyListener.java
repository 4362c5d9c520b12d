package unnamed;

/**
 * Told once when the animation loop has no animation left to run.
 */
public interface OnAnimationLoopEmptyListener {
    void onAnimationLoopEmpty();
}
