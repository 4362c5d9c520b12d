package unnamed;

/**
 *
 * An Album data object within the Library system. Describes the data that is valid for a given album.
 *
 */
public final class Album
{
  public Artist artist = new Artist();
  public String name;
  public long id;
  public String coverUrl;
  public boolean isRemote;
  /**
   * Tells saveRemoteTrack whether it must look for a same-named local track to merge with.
   */
  public boolean hasLocalTracks;
  public String remoteId;
}
