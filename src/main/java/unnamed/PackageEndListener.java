/*
 * Appends the package built since the matching start event to results when ptmPackage closes.
 */
package unnamed;

import android.sax.EndElementListener;

final class PackageEndListener implements EndElementListener {
    final PackageListParser parser;
    
    PackageEndListener(PackageListParser outer) {
        parser=outer;
    }
    
    @Override
    public final void end() {
        parser.results.add(parser.current);
    }
}
