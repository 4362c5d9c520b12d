/*
 * Dispatches messages whose obj is a TaskWithParams to static methods of ModernAsyncTask, chosen
 * by message code.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ModernAsyncTask;

public final class AsyncTaskHandler extends Handler {
    private AsyncTaskHandler() {}

    // Lets code outside this class create the handler
    public AsyncTaskHandler(byte unused) {
        this();
    }

    @Override
    public final void handleMessage(Message msg) {
        // The cast runs before the switch, so every message, even one with an unhandled code, must
        // carry a TaskWithParams or null.
        TaskWithParams params = (TaskWithParams) msg.obj;
        switch (msg.what) {
            case 1:
                ModernAsyncTask.b(params.task);
                return;
            case 2:
               ModernAsyncTask.b();
                return;
            default:
                return;
        }
    }
}
