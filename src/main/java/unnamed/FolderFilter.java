/*
 * Field-only record with defaults id -1 and an empty path.
 */
package unnamed;

public final class FolderFilter {
    public long id = -1;
    public String path = "";
}
