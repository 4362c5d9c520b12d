/*
 * Tasks queued from any thread run on the next update, before the inherited update.
 */
package unnamed;

import java.util.LinkedList;

/**
 * A layer of the scene that runs queued tasks on the engine's next tick.
 */
public class SceneLayer extends Entity {
    private final LinkedList<Runnable> tasks = new LinkedList<Runnable>();

    public synchronized void queueTask(Runnable task) {
        tasks.add(task);
    }

    @Override
    public void onUpdate(float secondsElapsed) {
        LinkedList<Runnable> due;
        synchronized (this) {
            // Copying and clearing under the lock, then running outside it, keeps other threads
            // from waiting on slow tasks and lets a task queue another, which then runs on the
            // next update.
            due = new LinkedList<Runnable>(tasks);
            tasks.clear();
        }
        for (Runnable task : due)
            task.run();
        super.onUpdate(secondsElapsed);
    }
}
