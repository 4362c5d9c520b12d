/*
 * Maps a subscriptions XML document to a list of ProductDetails, one per subscription child of the
 * root. configure builds the element tree and a new list. During parsing, the start, field and end
 * listeners share the package-visible subscription field as the entry in progress. getResults
 * returns null until configure has run.
 */
package unnamed;

import android.sax.Element;
import android.sax.RootElement;

import java.util.LinkedList;

public final class SubscriptionsParser implements XmlParser {
    LinkedList subscriptions;
    ProductDetails subscription;
    private RootElement root;

    public SubscriptionsParser() {
        subscription = null;
    }

    @Override
    public final Object getResults() {
        return subscriptions;
    }

    @Override
    public final RootElement getRoot() {
        return root;
    }

    @Override
    public final void configure() {
        root = new RootElement("subscriptions");
        subscriptions = new LinkedList();
        // Only direct subscription children of the root are matched; deeper or differently named
        // elements are ignored.
        Element element0 = root.getChild("subscription");
        element0.setStartElementListener(new SubscriptionStartListener(this));
        element0.setEndElementListener(new SubscriptionEndListener(this));
        element0.getChild("limit").setEndTextElementListener(new SubscriptionLimitListener(this));
        element0.getChild("price").setEndTextElementListener(new SubscriptionPriceListener(this));
        element0.getChild("subscriptionId").setEndTextElementListener(new SubscriptionIdListener(this));
        element0.getChild("subscriptionName").setEndTextElementListener(new SubscriptionNameListener(this));
        element0.getChild("description").setEndTextElementListener(new SubscriptionDescriptionListener(this));
    }
}
