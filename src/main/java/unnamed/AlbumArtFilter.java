/*
 * Accepts file names that start with the given prefix and end in "png"; AlbumArtSaver uses it to
 * find one album's earlier art files.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class AlbumArtFilter implements FilenameFilter {
    private final String albumPrefix;
    final AlbumArtSaver outer;
    AlbumArtFilter(final AlbumArtSaver outer, final String albumPrefix) {
        this.outer = outer;
        this.albumPrefix = albumPrefix;
    }

    @Override
    public final boolean accept(final File dir, final String filename) {
        return filename.startsWith(albumPrefix) && filename.endsWith("png");
    }
}
