/*
 * Parses a subscriptionResult XML response into one PTMSubscribeResult built from its code and
 * description children. configure must be called first, because it creates both the root and the
 * result object; before that, getResults and getRoot return null.
 */
package unnamed;

import android.sax.RootElement;

import com.callevex.ptm.ptm.datatypes.PTMSubscribeResult;

public final class SubscribeParser implements XmlParser {
    PTMSubscribeResult result;
    private RootElement root;

    public SubscribeParser() {}

    @Override
    public final Object getResults() {
        return result;
    }

    @Override
    public final RootElement getRoot() {
        return root;
    }

    @Override
    public final void configure() {
        root = new RootElement("subscriptionResult");
        result = new PTMSubscribeResult();
        root.getChild("code").setEndTextElementListener(new SubscribeCodeListener(this));
        root.getChild("description").setEndTextElementListener(new SubscribeDescriptionListener(this));
    }
}
