/*
 * Background HandlerThread that holds its AudioController weakly and forwards integer commands to
 * a PersistenceHandler on its own looper. Start the thread, then call initHandler, before any
 * sendCommand.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

import java.lang.ref.WeakReference;

final class PersistenceThread extends HandlerThread {

    final WeakReference controllerRef;
    private Handler handler;

    public PersistenceThread(AudioController controller, String name) {
        super(name);
        controllerRef = new WeakReference(controller);
    }

    public final synchronized void initHandler() {
        handler = new PersistenceHandler(this, getLooper());
    }

    public final synchronized void sendCommand(int msgType) {
        handler.sendEmptyMessage(msgType);
    }
}
