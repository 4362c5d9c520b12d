/*
 * Copies a result's thumb text into the item that CreateResultListener started for that result.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class SetResultThumbListener implements EndTextElementListener{
	final SearchResultParser parser;

	SetResultThumbListener(SearchResultParser p) {
		parser = p;
	}

	public final void end(String body) {
		parser.current.thumb = body;
	}
};
