/*
 * Copies a result's uri text into the url field of the item started for that result.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class SetResultUrlListener implements EndTextElementListener{
	final SearchResultParser parser;

	SetResultUrlListener(SearchResultParser p) {
		parser = p;
	}

	public final void end(String body) {
		parser.current.url = body;
	}
};
