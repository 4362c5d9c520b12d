/*
 * Copies the subscriptionName text unchanged into the name field of the ProductDetails currently
 * in parser.subscription.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class SubscriptionNameListener implements EndTextElementListener {
    final SubscriptionsParser parser;

    SubscriptionNameListener(SubscriptionsParser subscriptionsparser) {
        parser = subscriptionsparser;
    }

    @Override
    public final void end(String s) {
        parser.subscription.name = s;
    }
}
