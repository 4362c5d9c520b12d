/*
 * Record with an enabled flag, URL, name and timestamp, which default to false, null, null and
 * zero.
 */
package unnamed;

public final class CachedEntry {
    public boolean enabled = false;
    public String url = null;
    public String name = null;
    public long timestamp = 0;
}
