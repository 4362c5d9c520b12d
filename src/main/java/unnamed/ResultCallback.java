/*
 * onNoMoreData forwards to onComplete, which is empty unless overridden.
 */
package unnamed;

/**
 * Told when a paged list has loaded its last page.
 */
public interface ResultCallback {
    default void onNoMoreData() {
        onComplete();
    }

    default void onComplete() {
    }
}
