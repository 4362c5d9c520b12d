/*
 * onQueueChanged forwards to handleQueueRefreshView; both are empty unless a listener overrides
 * one.
 */
package unnamed;

/**
 * Told by MusicQueueProvider when the queue's content changes; some listeners name this
 * handleQueueRefreshView.
 */
public interface QueueChangeListener {
    default void onQueueChanged() {
        handleQueueRefreshView();
    }

    default void handleQueueRefreshView() {
    }
}
