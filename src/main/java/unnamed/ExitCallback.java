/*
 * Both methods do nothing by default, and onResult forwards to onFinish, so overriding onFinish is
 * enough.
 */
package unnamed;

/**
 * Told whether the user chose to leave.
 */
public interface ExitCallback {
    default void onResult(boolean exit) {
        onFinish(exit);
    }

    default void onFinish(boolean exit) {
    }
}
