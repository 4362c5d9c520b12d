/*
 * Parses the remainingLimit text as a long into the shared entry's timestamp; text Long.parseLong
 * rejects throws NumberFormatException.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class AccountInfoRemainingLimitListener implements EndTextElementListener {
    final AccountInfoParser parser;
    
    AccountInfoRemainingLimitListener(AccountInfoParser outer) {
        parser=outer;
    }
    
    @Override
    public final void end(String body) {
        parser.info.timestamp = Long.parseLong(body);
    }
}
