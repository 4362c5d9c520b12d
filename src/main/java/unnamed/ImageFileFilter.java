/*
 * Directory-listing filter that accepts names whose last dot-separated part is jpg or png in any
 * case, such as "Photo.JPG"; a name without a dot is compared whole.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class ImageFileFilter implements FilenameFilter {
    final FileItemCache owner;
    
    ImageFileFilter(final FileItemCache owner) {
        this.owner = owner;
    }
    
    @Override
    public final boolean accept(final File file, final String s) {
        final String[] split = s.toLowerCase().split("\\.");
        final String lowerCase = split[split.length - 1].toLowerCase();
        return lowerCase.equals("jpg") || lowerCase.equals("png");
    }
}
