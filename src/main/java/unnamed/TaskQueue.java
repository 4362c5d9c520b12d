/*
 * Runs queued Runnables one at a time on a single background thread, highest priority first;
 * enqueue starts a worker only when none is running, and the worker clears running when the queue
 * empties.
 */
package unnamed;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public final class TaskQueue {
    private LinkedList<QueuedTask> tasks = new LinkedList<QueuedTask>();
    /**
     * Milliseconds TaskQueueRunner sleeps before each task except those of priority 3.
     */
    long delay = 0;
    boolean running = false;
    private Comparator<QueuedTask> comparator = new TaskPriorityComparator(this);

    public TaskQueue() {
        delay = 200;
    }

    public final synchronized void enqueue(final int priority, final Runnable task) {
        tasks.add(new QueuedTask(this, priority, task));
        if(!running) {
            running = true;
            Logger.debug("TaskQueue", "Processing started");
            new QueueThread(new TaskQueueRunner(this), "TaskQueueThread").start();
        }
    }

    final synchronized QueuedTask poll() {
        if(tasks.size() > 0) {
            // Collections.sort is stable, so tasks of equal priority keep their enqueue order.
            Collections.sort(tasks, comparator);
            final QueuedTask task = tasks.get(0);
            tasks.remove(0);
            Logger.debug("TaskQueue", "Processing task (" + task.task + ") p= " + task.priority);
            return task;
        }
        return null;
    }
}
