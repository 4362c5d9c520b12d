package unnamed;

/**
 * Notified on the main thread with the album id and whether it changed.
 */
public interface AlbumArtTagChangeListener {
    public abstract void onDatabaseTagChanged(long id, boolean changed);
}
