/*
 * Drives AnimationTasks each frame. add puts a task on a concurrent queue and marks the shared
 * scene state active. While enabled, onUpdate advances every pending task by the frame delta and
 * gathers the ones flagged finished. It removes them only after that pass. When it finds the queue
 * empty, it marks the scene inactive and fires the one-shot listener. The static instance holds
 * the most recently constructed loop, and the action and animation classes add their tasks through
 * it.
 */
package unnamed;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.andengine.engine.Engine;

/**
 * Runs animation tasks.
 * 
 */

public final class AnimationLoop implements TextureLoadListener {
	public Engine engine;
	public static AnimationLoop instance;
	public AnimationLoopListener listener;
	/**
	 * Starts false, so onUpdate does nothing until something enables the loop.
	 */
	public boolean enabled = false;
	/**
	 * Set on an empty frame. The first later frame that has tasks only clears it, so new tasks
	 * begin one frame late. For example: frame 1 is empty, a task is added, frame 2 clears the
	 * flag, and frame 3 runs the first update.
	 */
	private boolean wasEmpty = false;
	private ConcurrentLinkedQueue pending;
	private LinkedList finishedTasks;

	public AnimationLoop(Engine engine) {
		this.engine = engine;
		pending = new ConcurrentLinkedQueue();
		finishedTasks = new LinkedList();
		instance = this;
	}

	/** The listener told once, the next time the loop is empty. */
	public final void setOnAnimationLoopEmptyListener(OnAnimationLoopEmptyListener listener) {
		this.listener = listener;
	}

	public final void add(AnimationTask task) {
		pending.add(task);
		SceneStateHolder.sharedState.setActive(true);
		Logger.debug("AnimationLoop", "Loop: adding: " + task);
	}

	@Override
	public final void onUpdate(float dt) {
		if (enabled) {
			if (pending.size() == 0) {
				wasEmpty = true;
				SceneStateHolder.sharedState.setActive(false);

				if (listener != null) {
					listener.onLoopEmpty();
					// The listener is cleared after firing, so it must be set again for the next
					// empty event.
					listener = null;
				}

			} else if (!wasEmpty) {
				for (AnimationTask task : (ConcurrentLinkedQueue<AnimationTask>) pending) {
					task.update(engine, dt);

					if (task.finished) {
						finishedTasks.add(task);
						Logger.debug("AnimationLoop", "Loop: finished: " + task);
					}
				}

				// Finished tasks are removed here rather than inside the loop above. Every task in
				// the queue is therefore updated once in this frame.
				int count = finishedTasks.size();
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						pending.remove(finishedTasks.get(i));
						Logger.debug("AnimationLoop", "Loop: removing finished: " + finishedTasks.get(i));
					}
					finishedTasks.clear();
				}
				if (pending.size() == 0) {
					Logger.debug("AnimationLoop", "Loop: now EMPTY");
				}

			} else {
				wasEmpty = false;
			}

		}
	}

	@Override
	public final void reset() {
		Logger.debug("SceneState", "Reseting AnimationLoop");
		// Drops queued tasks without finishing them, so their listeners are not called.
		finishedTasks.clear();
		pending.clear();

	}
}
