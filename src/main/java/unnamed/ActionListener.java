/*
 * A single callback, fired once a queued action has been done; it also fits a lambda.
 */
package unnamed;

/**
 * Told when a queued action has been done.
 */
public interface ActionListener {
    void onActionDone();
}
