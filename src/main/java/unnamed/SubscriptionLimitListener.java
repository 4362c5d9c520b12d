/*
 * Parses the limit text with Long.parseLong into trackCount of the current subscription; empty or
 * non-numeric text throws NumberFormatException.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class SubscriptionLimitListener implements EndTextElementListener {
    final SubscriptionsParser parser;

    SubscriptionLimitListener(SubscriptionsParser subscriptionsparser) {
        parser = subscriptionsparser;
    }

    @Override
    public final void end(String s) {
        parser.subscription.trackCount = Long.parseLong(s);
    }
}
