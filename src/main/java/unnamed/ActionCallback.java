/*
 * onShowFinished forwards to onStart and onHideFinished to onExecute, so an implementer overrides
 * either pair; overriding neither makes both calls do nothing.
 */
package unnamed;

/**
 * Told when a sliding panel has finished opening or closing. Some listeners name these onStart and
 * onExecute; the panel's calls reach them through the defaults.
 */
public interface ActionCallback {
    default void onShowFinished() {
        onStart();
    }

    default void onHideFinished() {
        onExecute();
    }

    default void onStart() {
    }

    default void onExecute() {
    }
}
