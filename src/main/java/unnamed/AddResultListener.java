/*
 * When a result element ends, appends the item its child texts filled to the results list.
 */
package unnamed;

import android.sax.EndElementListener;

final class AddResultListener implements EndElementListener{
	final SearchResultParser parser;

	AddResultListener(SearchResultParser p) {
		parser = p;
	}

	public final void end() {
		parser.results.add(parser.current);
	}
};
