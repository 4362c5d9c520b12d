/*
 * Parses the remainingLimit text of the current package as a long, so "500" becomes 500L.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class PackageRemainingLimitListener implements EndTextElementListener {
    final PackageListParser parser;
    
    PackageRemainingLimitListener(PackageListParser outer) {
        parser=outer;
    }
    
    @Override
    public final void end(String body) {
        parser.current.remaining = Long.parseLong(body);
    }
}
