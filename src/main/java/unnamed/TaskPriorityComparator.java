/*
 * Orders tasks by descending priority by computing q2 minus q1; for example, priorities 1 and 3
 * give 2, so 3 comes first.
 */
package unnamed;

import java.util.Comparator;

final class TaskPriorityComparator implements Comparator<QueuedTask> {
    final TaskQueue queue;
    TaskPriorityComparator(final TaskQueue queue) {
        this.queue = queue;
    }

    @Override
    public final int compare(QueuedTask q1, QueuedTask q2) {
        return q2.priority - q1.priority;
    }

}
