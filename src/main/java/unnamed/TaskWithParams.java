/*
 * Pairs a ModernAsyncTask with the arguments given to it. The varargs array is stored as passed,
 * not copied.
 */
package unnamed;

import android.support.v4.content.ModernAsyncTask;

public final class TaskWithParams {
    final ModernAsyncTask task;
    final Object[] params;

    public TaskWithParams(ModernAsyncTask task, Object... params) {
        this.task = task;
        this.params = params;
    }
}
