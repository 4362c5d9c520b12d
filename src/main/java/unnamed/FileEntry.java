/*
 * Holds a file with selectable, expanded and hidden flags, which default to true, false and false.
 */
package unnamed;

import java.io.File;

public final class FileEntry {
    File file;
    boolean selectable = true;
    boolean expanded = false;
    boolean hidden = false;
}
