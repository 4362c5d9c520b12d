/*
 * Starts a new SearchItem for each result element and takes its type from the type attribute,
 * which may be null.
 */
package unnamed;

import android.sax.StartElementListener;

import com.callevex.ptm.info.data.SearchItem;

final class CreateResultListener implements StartElementListener{
	final SearchResultParser parser;

	CreateResultListener(SearchResultParser p) {
		parser = p;
	}

	public final void start(org.xml.sax.Attributes attributes) {
		parser.current = new SearchItem();
		parser.current.type = attributes.getValue("type");
	}
};
