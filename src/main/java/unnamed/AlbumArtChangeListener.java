/*
 * Callback that AlbumArtChangedNotifier invokes on the main thread for each registered listener.
 */
package unnamed;

public interface AlbumArtChangeListener {
    public abstract void onDatabaseChanged();
}
