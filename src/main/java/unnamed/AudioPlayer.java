/*
 * Plays one URL at a time on a single reused MediaPlayer. play resets the player, sets the source
 * and prepares it asynchronously, and onPrepared then starts playback. The end of playback and
 * every error, including a failing setDataSource, reach every PlayerListener as EVENT_COMPLETED or
 * EVENT_ERROR.
 */
package unnamed;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Streams one sample URL at a time and reports its end or failure to the listeners.
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    public static final int EVENT_COMPLETED = 5;
    public static final int EVENT_ERROR = 6;

    /**
     * A copy-on-write list lets listeners be added or removed from any thread, even during a
     * notification, without a ConcurrentModificationException.
     */
    public final List<PlayerListener> listeners = new CopyOnWriteArrayList<PlayerListener>();
    private final MediaPlayer mediaPlayer = new MediaPlayer();

    public AudioPlayer() {
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    public void play(String url) {
        // The reset comes first so that play works from any state, including during playback or
        // after an error.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.warn("AudioPlayer", "Cannot play " + url + ": " + e);
            notifyListeners(EVENT_ERROR);
        }
    }

    public void stop() {
        mediaPlayer.reset();
    }

    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    public void onCompletion(MediaPlayer mp) {
        notifyListeners(EVENT_COMPLETED);
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        notifyListeners(EVENT_ERROR);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and listeners get only EVENT_ERROR.
        return true;
    }

    private void notifyListeners(int event) {
        for (PlayerListener listener : listeners)
            listener.onEvent(event);
    }
}
