/*
 * Field-only holder whose fields parallel the PTMGenreDownloadList columns.
 */
package unnamed;

public final class GenreDownloadItem
{
  public long genreId;
  public long downloadOrder;
  public String remoteId;
}
