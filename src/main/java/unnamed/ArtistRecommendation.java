/*
 * Field-only record; id and artistId default to -1, dateModified to creation time.
 */
package unnamed;

import java.util.Date;

public final class ArtistRecommendation {
    public String remoteId = null;
    public long id = -1;
    public long artistId = -1;
    public Date dateModified = new Date();
}
