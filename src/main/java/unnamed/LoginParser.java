/*
 * Builds an android.sax tree for a login document whose msisdn text is written into one StringBox
 * that configure creates and lists in results.
 */
package unnamed;

import android.sax.RootElement;

import java.util.LinkedList;

public final class LoginParser implements XmlParser {
    private RootElement root;
    private LinkedList results;
    StringBox info;
    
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
        this.root = new RootElement("login");
        this.results = new LinkedList();
        this.info = new StringBox();
        // Listed before parsing, so results hold the box even without an msisdn element.
        results.add(info);
        root.getChild("msisdn").setEndTextElementListener(new LoginMsisdnListener(this));
    }
}
