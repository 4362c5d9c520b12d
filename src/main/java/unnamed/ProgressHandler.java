/*
 * Main-thread handler that passes each progress message to every controller listener's onProgress,
 * with arg1 as the position and arg2 as the duration.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ProgressHandler extends Handler {

    final ProgressUpdater owner;

    ProgressHandler(ProgressUpdater owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        int count = owner.controller.listeners.size();
        for(int i = 0; i < count; i++)
            owner.controller.listeners.get(i).onProgress(message.arg1, message.arg2);
    }
}
