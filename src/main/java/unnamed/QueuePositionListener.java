/*
 * onQueuePosition passes the new position on to handlePositionChange, which ignores it unless
 * overridden.
 */
package unnamed;

/**
 * Told by MusicQueueProvider when the current position in the queue changes; some listeners name
 * this handlePositionChange.
 */
public interface QueuePositionListener {
    default void onQueuePosition(int position) {
        handlePositionChange(position);
    }

    default void handlePositionChange(int position) {
    }
}
