/*
 * Pairs a Runnable with its priority inside a TaskQueue; higher priorities are polled first.
 */
package unnamed;

final class QueuedTask {
    final TaskQueue owner;
    public int priority;
    public Runnable task;

    public QueuedTask(final TaskQueue queue, final int priority, final Runnable task) {
        this.owner = queue;
        this.priority = priority;
        this.task = task;
    }
}
