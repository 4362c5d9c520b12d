/*
 * Progress callback taking the queue position, the queue size and the current album id, which may
 * be null.
 */
package unnamed;

public interface AlbumArtProgressListener {
    public abstract void onProgressChanged(int progress, int max, Long id);
}
