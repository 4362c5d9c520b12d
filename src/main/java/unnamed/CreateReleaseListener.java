/*
 * Starts a fresh SearchResult when the release element opens; the other release listeners write
 * into it.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class CreateReleaseListener implements StartElementListener{
	final ReleaseInfoParser parser;

	CreateReleaseListener(ReleaseInfoParser p) {
		parser = p;
	}

	public final void start(Attributes attributes) {
		parser.release = new SearchResult();
	}
};
