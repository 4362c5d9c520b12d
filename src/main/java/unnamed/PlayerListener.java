/*
 * All events share this one method; implementers switch on the code.
 */
package unnamed;

/**
 * Receives AudioPlayer events: 5 when a sample has played to its end, 6 when it fails.
 */
public interface PlayerListener {
    void onEvent(int event);
}
