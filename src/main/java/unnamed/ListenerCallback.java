/*
 * ObservedKey.load calls onAdded and unload calls onRemoved; an implementer overrides those or
 * their default targets, and anything left unoverridden does nothing.
 */
package unnamed;

/**
 * Told when a texture has been loaded and when it has been unloaded. A plane names these runAction
 * and onActionUnloaded; the registry's calls reach it through the defaults.
 */
public interface ListenerCallback {
    default void onAdded(ObservedKey key) {
        runAction(key);
    }

    default void onRemoved(ObservedKey key) {
        onActionUnloaded(key);
    }

    default void runAction(ObservedKey key) {
    }

    default void onActionUnloaded(ObservedKey key) {
    }
}
