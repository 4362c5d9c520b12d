package unnamed;

/**
 * An artist data object within the backing library. Describes the artist and related/known properties about the artist as
 * specified in our Media Library database
 *
 */
public final class Artist
{
	/**
	 * Unique (to the SQLite database) name for the artist
	 */
	public String name;
	
	  /**
	   * Unique (to the database) ID for the artist
	   */
	public long id;
	
    /**
     * Optional remote id for the artist (if null, no remote ID exists for this artist, ie. it hasn't been downloaded)
     */
  public String remoteId;
}
