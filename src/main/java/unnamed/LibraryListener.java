/*
 * onLibraryChanged forwards to refreshView, which does nothing unless overridden.
 */
package unnamed;

/**
 * Told by LibraryCore after each change to the library; some listeners name this refreshView.
 */
public interface LibraryListener {
    default void onLibraryChanged() {
        refreshView();
    }

    default void refreshView() {
    }
}
