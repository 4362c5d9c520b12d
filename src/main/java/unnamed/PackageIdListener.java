/*
 * Parses the contractLimit text as a long into the current package's id; unparsable text throws
 * NumberFormatException.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class PackageIdListener implements EndTextElementListener {
    final PackageListParser parser;
    
    PackageIdListener(PackageListParser outer) {
        parser=outer;
    }
    
    @Override
    public final void end(String body) {
        parser.current.id = Long.parseLong(body);
    }
}
