/*
 * Calls the scene's onDatabaseChanged when run, so the refresh can be handed to whichever executor
 * runs Runnables.
 */
package unnamed;

import com.callevex.ptm.glscreen.MainScene;

public final class SceneRefreshTask implements Runnable {
	final MainScene scene;

	public SceneRefreshTask(MainScene scene) {
		this.scene = scene;
	}

	@Override
	public final void run() {
		scene.onDatabaseChanged();
	}
}
