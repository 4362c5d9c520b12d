package unnamed;

/**
 *
 * An audio format data object within the backing library. Describes the format and related/known properties about the format as
 * specified in our Media Library database
 * 
 *
 */
public final class Format
{
	/**
	 * Unique name of the format (in practice, generally a file extension)
	 */
	public String name;
	
	  /**
	   * Unique (to the SQLite database) ID for the format
	   */
	public long id;
}
