/*
 * Callback fired by AnimationLoop on a frame that finds no pending tasks. The loop then forgets
 * it.
 */
package unnamed;

public interface AnimationLoopListener {
	public void onLoopEmpty();
}
