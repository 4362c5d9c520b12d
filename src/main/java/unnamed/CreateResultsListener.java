/*
 * Creates the results list when searchresults opens; without that element getResult stays null.
 */
package unnamed;

import android.sax.StartElementListener;

import java.util.ArrayList;

final class CreateResultsListener implements StartElementListener{
	final SearchResultParser parser;

	CreateResultsListener(SearchResultParser p) {
		parser = p;
	}

	public final void start(org.xml.sax.Attributes attributes) {
		parser.results = new ArrayList();
	}
};
