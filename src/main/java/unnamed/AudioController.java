package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.callevex.ptm.R;
import com.callevex.ptm.audio.AudioService;
import com.callevex.ptm.audio.PrefsUtils;
import com.callevex.ptm.widget.AudioProxyService2;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

/**
 * Binder-side controller for the playback service. It owns the MediaPlayer, the queue with its
 * shuffle order, and the play state. Fields used by the listener classes are package-private so
 * those classes can update them directly.
 */
public final class AudioController extends Binder {

    static final String	musicDir = Environment.getExternalStorageDirectory() + "/n7player/";

    /**
     * Replaced by recoverPlayer, so callbacks compare their MediaPlayer argument with this field
     * to ignore events from an old instance.
     */
    MediaPlayer	mediaPlayer;

    /** List of playback listeners to receive event notifications. */
    LinkedList<PlaybackListener> listeners = new LinkedList<PlaybackListener>();

    // Lock variable
    Object lock = new Object();

    /** Call back reference to the service instance. */
    AudioService service;

    /** Playback queue. */
    LinkedList<Long> playlist = null;

    /** Index in the current queue/list. */
    int playlistIndex = 0;

    /** Position in the shuffle order, used while shuffle is on. */
    private int shuffleIndex = 0;
    /** Play state: 0 idle, 1 playing, 4 paused, 5 preparing, 6 prepared. */
    int state = 0;

    /** Repeat mode: 0 none, 1 whole playlist, 2 current track. */
    private int repeatMode = 0;

    /** Shuffle mode: 0 off, 1 on. */
    private int shuffleMode = 0;

    /**
     * Not read or written by any code in this class.
     */
    int savedPosition = -1;

    boolean streamingEnabled = false;

    /** When set, the completion listener does not start the next track. */
    boolean suppressAdvance = false;

    /** Set when playback should resume at the saved position once the player is prepared. */
    boolean restorePosition = false;

    AudioManager audioManager;

    /** Define the states. */
    boolean ducked = false, pausedTransient = false, focusLost = false;

    /** Before the ducked logic this store whatever volume is used before the ducking, to restore */
    int volumeBeforeDuck = -1;

    /** Local object to detect ending event for playbacks in queue. */
    private final MediaPlayer.OnCompletionListener completionListener = new PlaybackCompletionListener(this);

    /** Define audio focus change listener */
    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(this);

    /**
     * Message 1 notifies listeners that the queue changed. Message 2 restores the saved position
     * and starts playback.
     */
    QueueHandler handler = new QueueHandler(this);

    StreamProxyServer streamProxy;

    Long pendingTrackId;

    private ArrayList<Integer> shuffleOrder;

    /**
     * Create a shuffled index list based on the currently used track list. It identifies the tracks in the playlist
     * as integers from 0-playlist.size and shuffles them to use it as an indirect index to the playlist.
     */
    private void rebuildShuffle() {
        // Called after every playlist replacement so that shuffleOrder stays the same size as
        // playlist. An empty list gives an empty order.
        final int listSize = playlist.size();
        shuffleOrder = new ArrayList<Integer>(listSize);
        for (int i = 0; i < listSize; i++) {
            shuffleOrder.add(Integer.valueOf(i));
        }

        Collections.shuffle(shuffleOrder);
    }

    public boolean isPlaying() {
        return state == 1;
    }

    /**
     * Gets the media player object.
     * 
     * @return The media player object
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    ProgressUpdater ticker;

    /**
     * Initialises the player for the given service.
     */
    public void attachService(AudioService service) {
        // Order matters: the player, service and audioManager must exist before configurePlayer,
        // which reads preferences through the service and may persist modes.
        this.mediaPlayer = new MediaPlayer();
        // When the screen is off, prevent the CPU from going to sleep
        this.mediaPlayer.setWakeMode(service, PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP);
        this.service = service;
        this.audioManager = (AudioManager) this.service.getSystemService(Context.AUDIO_SERVICE);

        queueWorker = new PersistenceThread(this, "QueueWorkerThread");
        queueWorker.start();
        queueWorker.initHandler();

        configurePlayer();
        EffectsController.getInstance().attachEffects(this.service, this.mediaPlayer);

        // Asks the persistence worker to act on command 2; its meaning is defined in
        // PersistenceThread.
        queueWorker.sendCommand(2);

        ensureStreamService();

        // resolve preferences
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.service);
        streamingEnabled = pref.getBoolean(this.service.getString(R.string.pref_filter_audiostreamserver_key), false);

        prefsListener = new PrefsChangeListener(this);

        if (streamingEnabled) {
            this.streamProxy = new StreamProxyServer();
            this.streamProxy.start();
        }

        // setup other state
        this.suppressAdvance = true;

        pref.registerOnSharedPreferenceChangeListener(this.prefsListener);

        ticker = new ProgressUpdater(this, (byte) 0);
        ticker.start();
    }

    private void configurePlayer() {
        this.mediaPlayer.setOnCompletionListener(this.completionListener);
        this.mediaPlayer.setOnErrorListener(new PlayerErrorListener(this));
        this.mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this));

        // -1 means nothing has been stored yet. A stored value re-applies the mode and writes it
        // back unchanged.
        int tempRepeat = PreferenceManager.getDefaultSharedPreferences(this.service).getInt("repeatMode", -1);
        if (tempRepeat != -1) {
            setRepeatMode(tempRepeat);
        }
        tempRepeat = PreferenceManager.getDefaultSharedPreferences(this.service).getInt("shuffleMode", -1);
        if (tempRepeat != -1) {
            setShuffleMode(tempRepeat);
        }
    }

    /**
     * Discards the current player and builds a fresh one. The whole step runs under lock so no
     * other call sees a half-built player.
     */
    void recoverPlayer(final boolean displayError) {

        AppLog.error("@ AudioController", "Something bad happen, resetting the MediaPlayer!");

        synchronized (this.lock) {
            try {
                // Each teardown step is wrapped separately so that a player in a bad state still
                // gets released.
                resetPlayer();
            } catch (Exception x) {
                // ignore
            }

            try {
                this.mediaPlayer.release();
            } catch (Exception x) {
                // ignore
            }

            // recreate a new instance
            this.mediaPlayer = new MediaPlayer();
            // When the screen is off, prevent the CPU from going to sleep
            this.mediaPlayer.setWakeMode(this.service, PowerManager.PARTIAL_WAKE_LOCK);

            configurePlayer();
            EffectsController.getInstance().attachEffects(this.service, this.mediaPlayer);

            if (displayError) {
                ToastHelper.createStyledToast(this.service, this.service.getString(R.string.audiobinder_given_song_track_cannot_be_openned),
                        Toast.LENGTH_SHORT).show();
            }
            // Called with the new player so the identity check passes. The completion logic then
            // advances past the track that failed, unless suppressAdvance is set.
            this.completionListener.onCompletion(this.mediaPlayer);
        }
    }

    /**
     * Releases the player and stops the background workers.
     */
    public void destroy() {
        AppLog.warn("@ AudioController", "Service onDestroy!");

        // The saved position is written before the worker quits and before the player is released,
        // while getPosition still works.
        this.queueWorker.sendCommand(1);

        try {
            PreferenceManager.getDefaultSharedPreferences(this.service).unregisterOnSharedPreferenceChangeListener(
                    this.prefsListener);
        } catch (Exception e) {
            // ignore
        }

        if (streamProxy != null && StreamProxyServer.isRunning()) {
            streamProxy.stop();
        }

        // stop async worker threads
        PrefsUtils.saveLastPosition(service, this);
        this.queueWorker.quit();

        this.ticker.stop();

        this.audioManager.abandonAudioFocus(this.focusListener);

        try {
            this.mediaPlayer.release();
        } catch (Exception x) {
            // ignore
        }

    }

    public static void onBind() {
        AppLog.warn("@ AudioController", "Service onBind!");
    }

    public static void onUnbind() {
        AppLog.warn("@ AudioController", "Service onUnbind!");
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Listener interface
    // ///////////////////////////////////////////////////////////////////////////

    public void addListener(PlaybackListener listener) {
        if (listener != null) {
            listeners.add(listener);
            AppLog.debug("@ AudioController", "Listener added.");
        } else {
            AppLog.warn("@ AudioController", "Listener is null. Ignoring.");
        }
    }

    public void removeListener(PlaybackListener listener) {
        if (listener != null) {
            listeners.remove(listener);
            AppLog.debug("@ AudioController", "Listener removed.");
        } else {
            AppLog.warn("@ AudioController", "Listener is null. Ignoring.");
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Actions
    // ///////////////////////////////////////////////////////////////////////////

    /**
     * Sets the list of Music for playback.
     * 
     * @param mPlaylist
     *            List to change.
     */
    public void setPlaylist(LinkedList<Long> mPlaylist) {
        AppLog.debug("@ AudioController", "Playlist set.");
        playlistIndex = 0;

        // Stores a copy, so later changes to the caller's list do not affect the queue.
        playlist = (LinkedList<Long>) mPlaylist.clone();

        // make a shuffle map
        rebuildShuffle();
        shuffleIndex = shuffleOrder.indexOf(playlistIndex);
    }

    /**
     * Sets the list of Music for playback. This is the same as setPlaylist but with the queue changed event fired.
     * 
     * @param mPlaylist
     *            List to change.
     */
    public boolean changePlaylist(LinkedList<Long> mPlaylist, int startPlaylistIndex) {
        AppLog.debug("@ AudioController", "Playlist changed.");
        LibraryCore accessUtil = LibraryAccess.openDatabase(service);
        // The index is clamped to the last entry. For example, a start index of 7 with 5 tracks
        // gives 4. shuffleIndex then points to wherever that track sits in the new order.
        playlist = accessUtil.filterExistingTrackIds(mPlaylist);
        if (playlist.size() > 0) {
            playlistIndex = startPlaylistIndex;
            if (playlistIndex >= playlist.size()) {

                playlistIndex = playlist.size() - 1;
            }

            // remap again if it's the case...
            rebuildShuffle();
            // Looks up the current track's position in the shuffle order, so shuffle continues
            // from here.
            shuffleIndex = shuffleOrder.indexOf(playlistIndex);

            // Goes through the handler so listeners are notified on the handler's thread.
            handler.sendEmptyMessage(1);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Jumps to a specific index in the list and starts playback.
     * 
     * @param index
     *            The index to play.
     */
    public void playIndex(int index) {
        AppLog.debug("@ AudioController", "Play requested. Index = " + index + " by: ");
        // Logs the caller's stack trace on every request.
        new Throwable().printStackTrace();
        if (index >= playlist.size()) {
            AppLog.warn("@ AudioController", "Index is > list.size() ! Ignoring.");
        } else if (index < 0) {
            AppLog.warn("@ AudioController", "Index is < 0!. Ignoring.");
        } else {
            playlistIndex = index;
            // Keeps shuffle in step, so the next shuffled advance continues from the chosen track.
            shuffleIndex = shuffleOrder.indexOf(playlistIndex);
            synchronized (lock) {
                resetPlayer();
                state = 0;
            }
            startPlayback();
        }
    }

    /**
     * Starts playback of the current song in the list at the last saved/set position.
     */
    public void startPlayback() {

        AppLog.debug("@ AudioController", "Play requested. Index = " + playlistIndex + " by: ");
        new Throwable().printStackTrace();

        // check if playback is possible under the current state, otherwise ignore requests
        if (state != 0 && state != 4 && state != 6) {
            AppLog.warn("@ AudioController", "Play requested while the state is not IDLE or PAUSED. Ignoring.");
            return;
        } else if (playlist == null) {
            AppLog.error("@ AudioController", "MusicTrack list is null!");
            Exception exp = new IllegalStateException("MusicTrack list cannot be null at this step!");
            AppLog.logException(exp);
            return;
        } else if ((playlist == null) || (playlistIndex >= playlist.size()) || (shuffleOrder == null)
                || (shuffleIndex >= shuffleOrder.size()) || (playlistIndex < 0) || (shuffleIndex < 0)) {

            AppLog.debug("@ AudioController", "End of data.");

            // End of data reached, play nothing!
            // throw notification.
            for (PlaybackListener l : listeners) {
                l.onPlaybackEnded(0);
            }

            LastFmNotifier.getInstance();
            Context context = service;
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("scrobbler_pref_lastfm_key", false)) {
                context.sendBroadcast(new Intent("fm.last.android.playbackcomplete"));
            }

            // prepare for new playback
            playlistIndex = 0;
            if ((shuffleOrder != null) && (shuffleOrder.size() > 0)) {
                shuffleIndex = shuffleOrder.indexOf(0);
            }
            ToastHelper.createStyledToast(service, service.getString(R.string.audiobinder_end_of_playback), Toast.LENGTH_SHORT).show();

            // tell notification to hide
            PlayerNotification.getInstance(service).hideNotification();

            return;
        }

        Long musicTrackId = playlist.get(playlistIndex);
        LibraryCore accessUtil = LibraryAccess.openDatabase(service);
        Track track = accessUtil.getTrack(musicTrackId);

        // No listener is notified and the state stays idle here.
        if (track == null) {
            AppLog.error("@ AudioController", "After loading from the queue, track_data is null - if it's the first start after cleaning the db, it's... acceptable -> otherwise -> MUST DEBUG");
            return;
        }

        // true while the player prepares asynchronously; playback then starts in onPrepared
        boolean preparing;

        try {
            synchronized (lock) {
                // update queue position in queue
                MusicQueueProvider.getInstance().jumpToPosition(playlistIndex);

                // Idle means the player has no source, so it is loaded and prepared
                // asynchronously. Paused or prepared players already hold a source and resume
                // directly.
                if (state == 0) {
                    AppLog.debug("@ AudioController", "Playback START");

                    // notify changed track
                    for (PlaybackListener l : listeners) {
                        l.onTrackChanged(track, playlistIndex);
                    }

                    preparing = true;

                    pendingTrackId = musicTrackId;

                    try {
                        // There are two retries: first a reset, then a brand-new player.
                        // IOException from setDataSource is handled by the outer catch below.
                        prepareSource(track.path);
                        this.mediaPlayer.prepareAsync();
                    } catch (IllegalStateException ise) {
                        // reset and reprepare
                        AppLog.warn("@ AudioController", "Player in bad state. Reseting.");
                        try {
                            resetPlayer();
                            prepareSource(track.path);
                            this.mediaPlayer.prepareAsync();
                        } catch (IllegalStateException ise2) {
                            // recreate player again
                            AppLog.error("@ AudioController", "Player in bad state. Reseting creating new instance!");
                            recoverPlayer(true);

                            prepareSource(track.path);
                            this.mediaPlayer.prepareAsync();
                        }
                    }
                    // Stays in preparing (5) until PlayerPreparedListener sets prepared (6) and
                    // calls startTrack for pendingTrackId.
                    state = 5;
                } else {
                    try {
                        AppLog.debug("@ AudioController", "Playback RESUME on position = " + this.mediaPlayer.getCurrentPosition());

                        preparing = false;
                    } catch (IllegalStateException ise) {
                        preparing = false;
                    }
                }
            }

            if (!preparing) {
                // resume right away, outside of the synchronized block
                startTrack(musicTrackId);
            }
        } catch (IOException e) {
            // setDataSource failed

            // throw notification.
            ToastHelper.createStyledToast(service, service.getString(R.string.audiobinder_given_song_track_cannot_be_openned),
                    Toast.LENGTH_SHORT).show();

            AppLog.error("@ AudioController", "The given song track cannot be openned.");
            AppLog.logException(e);

            for (PlaybackListener l : listeners) {
                l.onPlaybackEnded(2);
            }
        }
    }

    /**
     * Starts or resumes the prepared player and requests audio focus. It also notifies Last.fm,
     * the notification and listeners. A track missing from the database aborts before the player
     * is touched.
     */
    void startTrack(final Long musicTrackId) {
        final LibraryCore accessUtil = LibraryAccess.openDatabase(this.service);
        final Track track = accessUtil.getTrack(musicTrackId);
        if (track == null) {
            return;
        }

        // reattach the reverb effect to the player
        EffectsController.getInstance().attachReverb(this.mediaPlayer);

        queueWorker.sendCommand(1);

        synchronized (this.lock) {
            this.mediaPlayer.start();
            int r = this.audioManager.requestAudioFocus(this.focusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            AppLog.debug("@ AudioController", "request focus = " + r);
            state = 1;
            // From here on, completion advances to the next track.
            suppressAdvance = false;
        }

        // prepare start information and populate remaining information for Lastfm
        long mCurrentPosition;
        try {
            track.duration = trackDuration(track);
            mCurrentPosition = this.mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mCurrentPosition = 0;
        }

        // tell Last.fm about the new track
        LastFmNotifier.getInstance();
        Context context = service;
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("scrobbler_pref_lastfm_key", false)) {
            Intent intent = new Intent("fm.last.android.metachanged");
            intent.putExtra("artist", track.album.artist.name);
            intent.putExtra("album", track.album.name);
            intent.putExtra("track", track.name);
            intent.putExtra("duration", track.duration);
            // A position is sent only for a resume, when the player is past 0 ms.
            if (mCurrentPosition > 0L) {
                intent.putExtra("position", mCurrentPosition);
            }
            context.sendBroadcast(intent);
        }

        PlayerNotification.getInstance(service).showNotification(musicTrackId);

        // inform player to reflect all changes in their skins
        for (PlaybackListener l : listeners) {
            // Code 1 tells listeners that playback started. The other codes used are 0 ended, 2
            // failed to open and 4 paused.
            l.onPlaybackEnded(1);
        }

        ensureStreamService();

        synchronized (lock) {
            ticker.onPlaybackStarted();
        }
    }

    /**
     * The current track's duration in ms.
     */
    public int getTotalDuration() {
        return (int) trackDuration(LibraryAccess.getTrack(getCurrentTrackId()));
    }

    /**
     * Returns the player's duration, falling back to the track's stored duration.
     */
    long trackDuration(Track track) {

        // Get the current track's duration for comparison
        long tempDuration = this.mediaPlayer.getDuration();

        // if our current Player didn't gave us the duration, fallback to the stored one
        if (tempDuration <= 0 && track != null) {
            // MediaPlayer reports -1 when the duration is unknown, so any value of 0 or less falls
            // back to the stored duration.
            tempDuration = track.duration;
        }

        return tempDuration;
    }

    /**
     * Prepare the player with the data source of the actual track.
     * 
     * @param path
     *            Path of the data source
     * @throws IOException
     */
    private void prepareSource(String path) throws IOException {
        // setDataSource can throws an exception too
        if (!streamingEnabled) {
            this.mediaPlayer.setDataSource(path);
        } else {
            // The one-argument URLEncoder.encode is deprecated and uses the platform default
            // charset. The proxy on local port 8088 has to decode it the same way.
            String encodedPath = URLEncoder.encode(path);
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // play through the local stream proxy
            this.mediaPlayer.setDataSource("http://127.0.0.1:8088/" + encodedPath);
        }
    }

    /**
     * Pauses playback.
     */
    public void pause() {
        pauseInternal(true);
    }

    /**
     * Focus is abandoned only for a pause the user asked for. A pause caused by focus loss keeps
     * the listener registered so it can receive the later gain.
     */
    void pauseInternal(boolean fromUser) {
        AppLog.debug("@ AudioController", "Pause requested.");
        if (state == 1) {
            synchronized (lock) {
                mediaPlayer.pause();
                if (fromUser) {
                    audioManager.abandonAudioFocus(focusListener);
                }
                state = 4;
            }

            LastFmNotifier.getInstance();
            LastFmNotifier.notifyPlaybackPaused(service);
            PlayerNotification.getInstance(service).hideNotification();
            PrefsUtils.saveLastPosition(service, this);

            // throw notification.
            for (PlaybackListener l : listeners) {
                l.onPlaybackEnded(4);
            }

            ensureStreamService();

        } else {
            AppLog.warn("@ AudioController", "Pause requested while the state is not PLAYING. Ignoring.");
        }
    }

    /**
     * Keeps the completion listener from starting the next track.
     */
    public void suppressCompletion() {
        synchronized (this.lock) {
            this.suppressAdvance = true;
        }
    }

    /**
     * Stops playback.
     */
    public void stop() {
        AppLog.debug("@ AudioController", "Stop requested.");
        // Playing or paused only. Stop also clears the saved position, unlike pause, which saves
        // it.
        if (state == 1 || state == 4) {
            synchronized (lock) {
                mediaPlayer.stop();
                audioManager.abandonAudioFocus(focusListener);
                resetPlayer();
                this.state = 0;
            }

            PlayerNotification.getInstance(service).hideNotification();
            PrefsUtils.clearLastPosition(service);

            // throw notification.
            for (PlaybackListener l : listeners) {
                l.onPlaybackEnded(0);
            }

            ensureStreamService();
        } else {
            AppLog.warn("@ AudioController", "Stop requested while the state is not PLAYING or PAUSED. Ignoring.");
        }
    }

    /**
     * Jumps to the next position in the list and starts playback.
     */
    public void next() {
        AppLog.debug("@ AudioController", "Next requested.");
        // safeguard
        if (this.playlist == null) {
            AppLog.error("@ AudioController", "MusicTrack list is null!");
            Exception exp = new IllegalStateException("MusicTrack list cannot be null at this step!");
            AppLog.logException(exp);
        } else {
            // stop seperedly and explicitely
            synchronized (this.lock) {
                resetPlayer();
                state = 0;
            }
            MusicQueueProvider.getInstance().next();
            PrefsUtils.clearLastPosition(service);

            // Manual next always wraps around, whatever the repeat mode, unlike automatic advance.
            advance(false);

            // start play and send notifications
            startPlayback();
        }
    }

    /**
     * Jumps to the previous position in the list and starts playback.
     */
    public void previous() {
        AppLog.debug("@ AudioController", "Prev requested.");
        // safeguard
        if (this.playlist == null) {
            AppLog.error("@ AudioController", "MusicTrack list is null!");
            Exception exp = new IllegalStateException("MusicTrack list cannot be null at this step!");
            AppLog.logException(exp);
        } else {

            // stop seperedly and explicitely
            synchronized (lock) {
                resetPlayer();
                state = 0;
            }
            MusicQueueProvider.getInstance().previous();
            PrefsUtils.clearLastPosition(service);

            if (this.playlist == null) {
                AppLog.error("@ AudioController", "Track list cannot be null at this step!");
            } else if (shuffleMode == 0) {
                // Wraps to the last track, so previous from the first track plays the last one.
                playlistIndex--;
                if (playlistIndex < 0) {
                    playlistIndex = playlist.size() - 1;
                }
            } else {
                --shuffleIndex;
                if (shuffleIndex < 0) {
                    shuffleIndex = shuffleOrder.size() - 1;
                }
                // After the wrap, this is false only for an empty shuffle order.
                if (shuffleIndex < shuffleOrder.size()) {
                    playlistIndex = shuffleOrder.get(shuffleIndex);
                } else {
                    playlistIndex = 0;
                }

            }

            // start play and send notifications
            startPlayback();
        }
    }

    /**
     * Save the current position on pause/stop event.
     */
    public void savePosition() {
        PrefsUtils.saveLastPosition(service, this);
    }

    /**
     * Seek to specific position within the current song.
     * 
     * @param position
     *            The position (in ms).
     */
    public void seekTo(int position) {
        AppLog.debug("@ AudioController", "SeekTo requested.");
        // Seeking is allowed in the playing, paused and prepared states, which are the same states
        // getPosition accepts.
        if (state == 1 || state == 4 || state == 6) {
            synchronized (lock) {
                mediaPlayer.seekTo(position);
            }
        } else {
            AppLog.warn("@ AudioController", "SeekTo requested while the state is not PLAYING or PAUSED. Ignoring.");
        }
    }

    /**
     * Returns the current song track ID.
     * 
     * @return The ID of the current song track.
     */
    public Long getCurrentTrackId() {
        if ((playlist == null) || (playlistIndex >= playlist.size()) || (playlistIndex < 0)) {
            return null;
        } else {
            return playlist.get(playlistIndex);
        }
    }

    /**
     * Changes the shuffle mode.
     * 
     * @param shf
     *            Shuffle mode (0 off, 1 on).
     */
    public void setShuffleMode(int shf) {
        AppLog.debug("@ AudioController", "Shuffle mode change requested.");
        if (shf != shuffleMode) {
            if (shf == 0 || shf == 1) {
                if (shf == 1) {
                    // Turning shuffle on restarts at the beginning of the shuffle order. It does
                    // not look up the current track's position in it.
                    shuffleIndex = 0;
                }
            } else {
                AppLog.warn("@ AudioController", "Unknown shuffle mode. Ignoring.");
                return;
            }
            shuffleMode = shf;
            PreferenceManager.getDefaultSharedPreferences(service).edit().putInt("shuffleMode", shuffleMode).commit();
        }
    }

    /**
     * Callers hold lock, except recoverPlayer's first step and the initial state. Clearing the
     * duck and focus flags keeps a later focus gain from restoring a stale volume.
     */
    final void resetPlayer() {
        this.mediaPlayer.reset();
        this.audioManager.abandonAudioFocus(this.focusListener);
        this.ducked = this.pausedTransient = this.focusLost = false;
        this.volumeBeforeDuck = -1;
    }

    /**
     * Gets the current shuffle mode.
     * 
     * @return The current shuffle mode.
     */
    public int getShuffleMode() {
        return shuffleMode;
    }

    /**
     * Changes the repeat mode.
     * 
     * @param rep
     *            The repeat mode (0 none, 1 playlist, 2 track).
     */
    public void setRepeatMode(int rep) {
        AppLog.debug("@ AudioController", "Repeat mode change requested.");
        if (rep != repeatMode) {
            // Only 0, 1 and 2 are accepted. Any other value is ignored and nothing is persisted.
            if (rep == 0 || rep == 2 || rep == 1) {
            } else {
                AppLog.warn("@ AudioController", "Unknown repeat mode. Ignoring.");
                return;
            }
            repeatMode = rep;
            PreferenceManager.getDefaultSharedPreferences(service).edit().putInt("repeatMode", repeatMode).commit();
        }
    }

    /**
     * Gets the current repeat mode.
     * 
     * @return The current repeat mode.
     */
    public int getRepeatMode() {
        return this.repeatMode;
    }

    /**
     * Gets the current queue list.
     * 
     * @return The current queue list.
     */
    public LinkedList<Long> getPlaylist() {
        return playlist;
    }

    /**
     * Gets the current list position.
     * 
     * @return The current list position.
     */
    public int getPlaylistIndex() {
        return playlistIndex;
    }

    /**
     * Gets the current play state.
     * 
     * @return The current play state.
     */
    public int getState() {
        return state;
    }

    /**
     * Gets the current song position.
     * 
     * @return The current song position (in ms).
     */
    public int getPosition() {
        int position;
        synchronized (lock) {
            // Returns -1 when no valid position exists: idle, preparing or released.
            if (mediaPlayer != null && (this.state == 1 || this.state == 4 || this.state == 6)) {
                position = this.mediaPlayer.getCurrentPosition();
            } else {
                position = -1;
            }
        }
        return position;
    }

    /**
     * Update the playlist position based on shuffle and repeat mode.
     * 
     * @param isAuto
     *            True when called after the current track completed.
     */
    void advance(boolean isAuto) {

        if (this.playlist == null) {
            AppLog.error("@ AudioController", "Track list cannot be null at this step!");
            return;
        }

        // if we came from the onCompletion event
        if (isAuto) {
            // repeating the current track keeps the position
            if (repeatMode == 2) {
                return;
            }

            // calcluate next song depending on the current mode
            if (shuffleMode == 0) {
                playlistIndex++;
                if (repeatMode == 1 && playlistIndex >= playlist.size()) {
                    playlistIndex = 0;
                }
            } else {
                shuffleIndex++;
                // When shuffle runs past the end without repeat, playlistIndex stays on the last
                // track. shuffleIndex goes out of range, and that is what ends playback.
                if (shuffleIndex >= shuffleOrder.size()) {
                    if (repeatMode == 1) {
                        shuffleIndex = 0;
                        if (!shuffleOrder.isEmpty()) {
                            playlistIndex = shuffleOrder.get(shuffleIndex);
                        }
                    }
                    return;
                }
                playlistIndex = shuffleOrder.get(shuffleIndex);
            }

        } else {
            // calcluate next song depending on the current mode from an intentional change
            if (shuffleMode == 0) {
                playlistIndex++;
                if (playlistIndex >= playlist.size()) {
                    playlistIndex = 0;
                }
            } else {

                shuffleIndex++;
                if (shuffleIndex >= shuffleOrder.size()) {
                    shuffleIndex = 0;
                }
                if (shuffleIndex < shuffleOrder.size()) {
                    playlistIndex = shuffleOrder.get(shuffleIndex);
                } else {
                    playlistIndex = 0;
                }
            }
        }
    }

    /**
     * Starts the widget proxy service with a "refresh" action only if it is not already running.
     */
    private void ensureStreamService() {
        if (isRunning(AudioProxyService2.class)) {
            return;
        }

        // ask the widget proxy service to refresh
        Intent intent = new Intent(service, AudioProxyService2.class);
        intent.setAction("refresh");
        this.service.startService(intent);
    }

    private boolean isRunning(Class<?> serviceClass) {
        final String thisClass = serviceClass.getName();
        final ActivityManager manager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningServices is limited on newer Android releases and may only list the caller's
        // own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (thisClass.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Queue persistency support
    // ///////////////////////////////////////////////////////////////////////////

    private PersistenceThread queueWorker;

    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;

}
