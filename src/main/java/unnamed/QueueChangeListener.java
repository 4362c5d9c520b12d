package unnamed;

/**
 * Told by MusicQueueProvider when the queue's content changes.
 */
public interface QueueChangeListener {
    void onQueueChanged();
}
