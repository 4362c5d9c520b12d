package unnamed;

import java.util.LinkedList;

/**
 * Playback listener
 * To be passed through the `addListener` method of `AudioCommunicator`.
 *
 */

public interface PlaybackListener {
    /**
     * Called on the main thread once a second with values in the player's position units.
     */
    public void onProgress(int position, int duration);
    public void onTrackChanged(final Track pendingTrack, final int newPlaylistIndex);
    public void onQueueChanged(final LinkedList shuffledList, final int itemCount);
    /**
     * ProgressUpdater passes 0 when the play-time limit is reached.
     */
    public void onPlaybackEnded(final int reason);
}
