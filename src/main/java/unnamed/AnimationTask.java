package unnamed;

import org.andengine.engine.Engine;

/**
 * Handles animation tasks, using an {@link AnimationParams} interface as a way to
 * abstract out the arguments for creating animations.
 * 
 */

public abstract class AnimationTask {
	private boolean started = false;
	protected Engine engine;

	protected float elapsed;
	protected AnimationParams params;
	public DoneCallback listener;
	boolean finished = false;

	public AnimationTask(AnimationParams params) {
		this.params = params;
	}

	/**
	 * start runs lazily on the first frame. elapsed accumulates the per-frame deltas.
	 */
	public void update(Engine engine, float elapsed) {
		if (!started) {
			start(engine);
			started = true;
			this.engine = engine;
		}

		this.elapsed += elapsed;
	}

	/**
	 * It sets finished before notifying, so AnimationLoop removes the task on the same pass.
	 */
	public void finish() {
		finished = true;

		if (listener != null) {
			listener.onDone();
		}
	}

	protected abstract void start(Engine engine);
}
