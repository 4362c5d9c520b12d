package unnamed;

/**
 * Worker loop: it polls until the queue is empty, then clears running so the next enqueue starts a
 * new thread.
 */
final class TaskQueueRunner implements Runnable {
    final TaskQueue queue;
    TaskQueueRunner(final TaskQueue queue) {
        this.queue = queue;
    }

    @Override
    public final void run() {
        try {
            QueuedTask queued = queue.poll();
            while(queued != null) {
                // tasks with priority 3 run without the delay
                if(queued.priority != 3) {
                    try {
                        Thread.sleep(queue.delay);
                    } catch (InterruptedException e) { /* swallow*/ }
                }
                // A task that throws ends this loop; running is still cleared below.
                queued.task.run();
                queued = queue.poll();
            }
        } finally {
            queue.running = false;
        }
        Logger.debug("TaskQueue", "Processing finished");
    }
}
