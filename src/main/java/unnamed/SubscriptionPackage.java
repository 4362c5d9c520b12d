/*
 * Record for one subscription package. Dates left null are shown as "-" by PackageInfoAdapter.
 */
package unnamed;

import java.util.Date;

public final class SubscriptionPackage {
    public long id = 0;
    public String name = null;
    public long remaining = 0;
    public Date validFrom = null;
    public Date validTo = null;
}
