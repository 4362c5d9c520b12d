/*
 * Builds an android.sax tree for a ptmAccountInfo document and routes the text of four direct
 * children through separate listeners into one shared CachedEntry. getRoot and getResults return
 * null until configure has run.
 */
package unnamed;

import android.sax.RootElement;

import java.util.LinkedList;

public final class AccountInfoParser implements XmlParser {
    private RootElement root;
    private LinkedList results;
    CachedEntry info;
    
    @Override
    public final Object getResults() {
        return results;
    }
    
    @Override
    public final RootElement getRoot() {
        return this.root;
    }
    
    @Override
    public final void configure() {
        this.root = new RootElement("ptmAccountInfo");
        this.results = new LinkedList();
        this.info = new CachedEntry();
        // The entry is listed before parsing starts, so results hold it even when none of the four
        // children appear.
        results.add(info);
        root.getChild("active").setEndTextElementListener(new AccountInfoActiveListener(this));
        root.getChild("contractName").setEndTextElementListener(new AccountInfoContractNameListener(this));
        root.getChild("msisdn").setEndTextElementListener(new AccountInfoMsisdnListener(this));
        root.getChild("remainingLimit").setEndTextElementListener(new AccountInfoRemainingLimitListener(this));
    }
}
