/*
 * Converts the code text to an Integer and maps it through PTMSubscribeResult.Code.fromInt into
 * the result; non-numeric text throws NumberFormatException.
 */
package unnamed;

import android.sax.EndTextElementListener;

import com.callevex.ptm.ptm.datatypes.PTMSubscribeResult;

final class SubscribeCodeListener implements EndTextElementListener {
    final SubscribeParser parser;

    SubscribeCodeListener(SubscribeParser subscribeparser) {
        parser = subscribeparser;
    }

    @Override
    public final void end(String s) {
        parser.result.code = PTMSubscribeResult.Code.fromInt(Integer.valueOf(s));
    }
}
