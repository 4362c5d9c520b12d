/*
 * Keeps the price text as a string on the current subscription, so no numeric parsing or currency
 * handling happens here.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class SubscriptionPriceListener implements EndTextElementListener {
    final SubscriptionsParser parser;

    SubscriptionPriceListener(SubscriptionsParser subscriptionsparser) {
        parser = subscriptionsparser;
    }

    @Override
    public final void end(String s) {
        parser.subscription.price = s;
    }
}
