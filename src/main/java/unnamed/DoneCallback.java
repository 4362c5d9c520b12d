/*
 * Has a single method with no arguments and no result, so it can be written as a lambda.
 */
package unnamed;

/**
 * Told when an animation has finished.
 */
public interface DoneCallback {
    void onDone();
}
