/*
 * Stores the contractName text of the current ptmPackage in that package's name field.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class PackageContractNameListener implements EndTextElementListener {
    final PackageListParser parser;
    
    PackageContractNameListener(PackageListParser outer) {
        parser=outer;
    }
    
    @Override
    public final void end(String body) {
        parser.current.name = body;
    }
}
