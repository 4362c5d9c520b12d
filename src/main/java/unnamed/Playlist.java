package unnamed;

/**
 *
 * A playlist data object within the backing library. Describes the playlist and related/known properties about the playlist as
 * specified in our Media Library database
 *
 */
public final class Playlist
{
  public long dateAdded;
  public long dateModified;
  /**
   * An id of -1 means the playlist has not been saved yet.
   */
  public long id = -1L;
  public String name = "";
  public String path = null;
}
