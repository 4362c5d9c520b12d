/*
 * Turns the text of the active element into the shared entry's enabled flag; only "true", in any
 * letter case, yields true.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class AccountInfoActiveListener implements EndTextElementListener {
    final AccountInfoParser parser;
    
    AccountInfoActiveListener(AccountInfoParser outer) {
        parser=outer;
    }
    
    @Override
    public final void end(String body) {
        parser.info.enabled = Boolean.parseBoolean(body);
    }
}
