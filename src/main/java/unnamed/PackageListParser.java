/*
 * Maps an android.sax ptmPackages document onto a list of SubscriptionPackage objects. Each
 * ptmPackage start creates current, five child text listeners fill it, and the end listener
 * appends it to results. The numeric fields throw on bad text, while the two date fields fall back
 * to the current time.
 */
package unnamed;

import android.sax.Element;
import android.sax.RootElement;

import java.util.LinkedList;

public final class PackageListParser implements XmlParser {
    private RootElement root;
    LinkedList results;
    SubscriptionPackage current;
    
    @Override
    public final RootElement getRoot() {
        return this.root;
    }
    
    @Override
    public final Object getResults() {
        return this.results;
    }
    
    @Override
    public final void configure() {
        this.root = new RootElement("ptmPackages");
        // No start listener clears results, so a new list comes only from calling configure again.
        this.results = new LinkedList();
        Element p = this.root.getChild("ptmPackage");
        p.setStartElementListener(new PackageStartListener(this));
        p.setEndElementListener(new PackageEndListener(this));
        p.getChild("contractLimit").setEndTextElementListener(new PackageIdListener(this));
        p.getChild("contractName").setEndTextElementListener(new PackageContractNameListener(this));
        p.getChild("remainingLimit").setEndTextElementListener(new PackageRemainingLimitListener(this));
        p.getChild("validFrom").setEndTextElementListener(new PackageValidFromListener(this));
        p.getChild("validTo").setEndTextElementListener(new PackageValidToListener(this));
    }
}
