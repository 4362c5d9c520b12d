/*
 * Field-only holder whose fields parallel the PTMAlbumDownloadList columns.
 */
package unnamed;

public final class AlbumDownloadItem
{
  public long albumId;
  public long downloadOrder;
  public String remoteId;
}
