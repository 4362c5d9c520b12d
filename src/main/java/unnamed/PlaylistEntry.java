/*
 * One row of a generated playlist: a track id, a display label, and a play count or rating. Its
 * ordering puts the largest play count or rating first, depending on sortMode.
 */
package unnamed;

public final class PlaylistEntry implements Comparable {
    final PlaylistManager owner;
    public Long trackId;
    float rating;
    public String countLabel;
        // 0 = Play count sort
        // 1 = Rating sort

    int sortMode;
        // Set if sort mode is play counts
    long playCount;

    @Override
    public int compareTo(final Object o) {
        final PlaylistEntry other = (PlaylistEntry) o;
        switch (sortMode) {
            case 0:
                // Descending by play count: if this has 5 and other has 9, the result is 4, so
                // this sorts after other.
                return (int) (other.playCount - this.playCount);
            case 1:
                // Descending by rating; equal ratings compare as 0.
                return (other.rating > this.rating) ? 1 :
                       (other.rating < this.rating) ? -1 : 0;
            default:
                return 0;
        }
    }

    public PlaylistEntry(PlaylistManager newOwner) {
        this.owner = newOwner;
        trackId = null;
        countLabel = null;
        sortMode = 0;
    }
}
