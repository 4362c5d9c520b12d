/*
 * Stores the raw text of the contractName element in the url field of the parser's single shared
 * entry.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class AccountInfoContractNameListener implements EndTextElementListener {
    final AccountInfoParser parser;
    
    AccountInfoContractNameListener(AccountInfoParser outer) {
        parser=outer;
    }
    
    @Override
    public final void end(String body) {
        parser.info.url = body;
    }
}
