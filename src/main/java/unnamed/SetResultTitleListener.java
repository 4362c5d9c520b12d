/*
 * Copies a result's title text into the item that CreateResultListener started for that result.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class SetResultTitleListener implements EndTextElementListener{
	final SearchResultParser parser;

	SetResultTitleListener(SearchResultParser p) {
		parser = p;
	}

	public final void end(String body) {
		parser.current.title = body;
	}
};
