/*
 * Stores the msisdn text of the login document in the value of the shared StringBox.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class LoginMsisdnListener implements EndTextElementListener {
    final LoginParser parser;
    
    LoginMsisdnListener(LoginParser outer) {
        parser=outer;
    }
    
    @Override
    public final void end(String body) {
        parser.info.value = body;
    }
}
