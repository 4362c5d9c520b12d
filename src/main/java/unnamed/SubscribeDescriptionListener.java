/*
 * Copies the description text unchanged into the message field of the SubscribeParser's
 * PTMSubscribeResult.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class SubscribeDescriptionListener implements EndTextElementListener {
    final SubscribeParser parser;

    SubscribeDescriptionListener(SubscribeParser subscribeparser) {
        parser = subscribeparser;
    }

    @Override
    public final void end(String s) {
        parser.result.message = s;
    }
}
