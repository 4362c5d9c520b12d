/*
 * Holds the single SceneState instance the program shares, created when this class is first
 * loaded.
 */
package unnamed;

public final class SceneStateHolder {
	public static final SceneState sharedState = new SceneState((byte) 0);
}
