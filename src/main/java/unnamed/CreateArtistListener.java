/*
 * Starts a fresh SearchResultData when the artist element opens; every other artist listener
 * writes into it.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class CreateArtistListener implements StartElementListener{
	final ArtistInfoParser parser;

	CreateArtistListener(ArtistInfoParser p) {
		parser = p;
	}

	public final void start(Attributes attributes) {
		parser.artist = new SearchResultData();
	}
};
