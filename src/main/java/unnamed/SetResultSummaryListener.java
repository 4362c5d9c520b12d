/*
 * Copies a result's summary text into the item that CreateResultListener started for that result.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class SetResultSummaryListener implements EndTextElementListener{
	final SearchResultParser parser;

	SetResultSummaryListener(SearchResultParser p) {
		parser = p;
	}

	public final void end(String body) {
		parser.current.summary = body;
	}
};
