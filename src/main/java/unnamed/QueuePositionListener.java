package unnamed;

/**
 * Told by MusicQueueProvider when the current position in the queue changes.
 */
public interface QueuePositionListener {
    void onQueuePosition(int position);
}
