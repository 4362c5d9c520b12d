/*
 * When a subscription element closes, appends the filled ProductDetails to parser.subscriptions,
 * which keeps document order.
 */
package unnamed;

import android.sax.EndElementListener;

final class SubscriptionEndListener implements EndElementListener {
    final SubscriptionsParser parser;

    SubscriptionEndListener(SubscriptionsParser subscriptionsparser) {
        parser = subscriptionsparser;
    }

    @Override
    public final void end() {
        parser.subscriptions.add(parser.subscription);
    }
}
