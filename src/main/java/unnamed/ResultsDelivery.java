/*
 * Posted to the main looper by GoogleImageSearch.onSuccess, so parsed image results reach the
 * listener on the UI thread with a null message.
 */
package unnamed;

import java.util.List;

final class ResultsDelivery implements Runnable {
    private final List results;
    final GoogleImageSearch parser;

    ResultsDelivery(GoogleImageSearch parser, List results) {
        this.parser = parser;
        this.results = results;
    }

    @Override
    public final void run() {
        parser.listener.onSuccess(null, results);
    }
}
