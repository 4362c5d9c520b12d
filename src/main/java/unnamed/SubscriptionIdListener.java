/*
 * Stores the subscriptionId text as a string in the code field of the current ProductDetails,
 * without parsing it.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class SubscriptionIdListener implements EndTextElementListener {
    final SubscriptionsParser parser;

    SubscriptionIdListener(SubscriptionsParser subscriptionsparser) {
        parser = subscriptionsparser;
    }

    @Override
    public final void end(String s) {
        parser.subscription.code = s;
    }
}
