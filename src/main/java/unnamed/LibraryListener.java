package unnamed;

/**
 * Told by LibraryCore after each change to the library.
 */
public interface LibraryListener {
    void onLibraryChanged();
}
