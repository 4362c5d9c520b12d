/*
 * Field-only record whose defaults are id -1, no remote id and the creation time.
 */
package unnamed;

import java.util.Date;

public final class AlbumRecommendation
{
  public Date dateModified = new Date();
  public long id = -1L;
  public String remoteId = null;
}
