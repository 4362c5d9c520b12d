/*
 * Creates a fresh ProductDetails in parser.subscription at the start of each subscription element,
 * so the field listeners never write into the previous entry.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class SubscriptionStartListener implements StartElementListener {
    final SubscriptionsParser parser;

    SubscriptionStartListener(SubscriptionsParser subscriptionsparser) {
        parser = subscriptionsparser;
    }

    @Override
    public final void start(Attributes attributes) {
        parser.subscription = new ProductDetails();
    }
}
