/*
 * Appends each url text to artist.urls, which CreateUrlsListener creates when the urls element
 * opens.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class AddUrlListener implements EndTextElementListener{
	final ArtistInfoParser parser;

	AddUrlListener(ArtistInfoParser p) {
		parser = p;
	}

	public final void end(String body) {
		parser.artist.urls.add(body);
	}
};
