/*
 * ServiceConnection that stores the bound service's binder on its AudioCommunicator and relays
 * connect and disconnect to the communicator's optional callback. The IBinder is cast directly to
 * AudioController, so any other binder type throws here.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CommunicatorConnection implements ServiceConnection {

    final AudioCommunicator communicator;

    CommunicatorConnection(AudioCommunicator communicator) {
        this.communicator = communicator;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        Logger.info("@ AudioCommunicator", "Service connected to activity back-end");
        if (service == null) {
            Logger.error("@ AudioCommunicator", "Service connection interrupted!");
        } else {
            communicator.binder = (AudioController) service;
            if (communicator.callback != null)
                communicator.callback.onConnected();
        }

    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        Logger.info("@ AudioCommunicator", "Service disconnected from activity back-end");
        // With the binder cleared, the communicator's addListener and removeListener do nothing
        // until the next connection.
        communicator.binder = null;
        if (communicator.callback != null)
            communicator.callback.onDisconnected();
    }
}
