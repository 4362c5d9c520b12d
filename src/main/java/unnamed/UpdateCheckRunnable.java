/*
 * Runs on the Updater QueueThread, fetching and comparing update info through UpdateManager. It
 * then posts exactly one message to UpdateHandler, with arg1 2 for a critical update, 1 for a
 * plain one or 0 for none, and the activity in obj.
 */
package unnamed;

import android.app.Activity;
import android.os.Message;

final class UpdateCheckRunnable implements Runnable {
    final UpdateManager manager;
    private final Activity activity;
    private final UpdateHandler handler;

    UpdateCheckRunnable(UpdateManager updateManager, Activity activity, UpdateHandler updateHandler) {
        this.manager = updateManager;
        this.activity = activity;
        this.handler = updateHandler;
    }

    @Override // java.lang.Runnable
    public final void run() {
        UpdateManager updateManager = UpdateManager.getInstance();
        if (updateManager.hasNewVersion(this.activity)) {
            Message message = new Message();
            // isCriticalUpdate must run after hasNewVersion, because it reads the latestInfo that
            // hasNewVersion sets.
            if (updateManager.isCriticalUpdate(this.activity)) {
                message.arg1 = 2;
            } else {
                message.arg1 = 1;
            }
            message.obj = this.activity;
            this.handler.sendMessage(message);
            return;
        }
        Message message2 = new Message();
        message2.arg1 = 0;
        message2.obj = this.activity;
        this.handler.sendMessage(message2);
    }
}
