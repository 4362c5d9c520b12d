/*
 * Creates a fresh package at each ptmPackage start, so child values never land in one already
 * added to results.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class PackageStartListener implements StartElementListener {
    final PackageListParser parser;
    
    PackageStartListener(PackageListParser outer) {
        parser=outer;
    }
    
    @Override
    public final void start(Attributes xmlAttr) {
        parser.current = new SubscriptionPackage();
    }
}
