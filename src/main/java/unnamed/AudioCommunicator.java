package unnamed;

import android.content.ServiceConnection;

/**
 * Audio communicator
 * Holds the binder of the audio service once it is connected. The callback is informed
 * when the service connects or disconnects.
 * Listener implementation passed to `addListener` will inform of audio playback changes.
 * To initialize a connection, bind the service.
 *
 */

public final class AudioCommunicator {

    public AudioController binder;
    public ServiceConnection connection;
    public PlaybackCallback callback;

    /**
     * binder stays null until the service connects; callback must be set by the caller.
     */
    public AudioCommunicator() {
        binder = null;
        connection = new CommunicatorConnection(this);
    }

    /**
     * Calls before the service connects are silently dropped.
     */
    public final void addListener(PlaybackListener pl) {
        if(binder != null)
            binder.addListener(pl);
    }

    public final void removeListener(PlaybackListener pl) {
        if(binder != null)
            binder.removeListener(pl);
    }
}
