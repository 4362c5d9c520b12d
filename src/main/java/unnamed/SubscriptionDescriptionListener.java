/*
 * Copies each subscription's description text unchanged into the ProductDetails that
 * SubscriptionStartListener opened in parser.subscription.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class SubscriptionDescriptionListener implements EndTextElementListener {
    final SubscriptionsParser parser;

    SubscriptionDescriptionListener(SubscriptionsParser subscriptionsparser) {
        parser = subscriptionsparser;
    }

    @Override
    public final void end(String s) {
        parser.subscription.description = s;
    }
}
