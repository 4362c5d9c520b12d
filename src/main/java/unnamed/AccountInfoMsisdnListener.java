/*
 * Stores the raw text of the msisdn element in the name field of the parser's shared entry.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class AccountInfoMsisdnListener implements EndTextElementListener {
    final AccountInfoParser parser;
    
    AccountInfoMsisdnListener(AccountInfoParser outer) {
        parser=outer;
    }
    
    @Override
    public final void end(String body) {
        parser.info.name = body;
    }
}
