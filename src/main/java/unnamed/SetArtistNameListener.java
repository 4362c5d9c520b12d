/*
 * Stores the artist's name text; a later name element under artist would overwrite it.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class SetArtistNameListener implements EndTextElementListener{
	final ArtistInfoParser parser;

	SetArtistNameListener(ArtistInfoParser p) {
		parser = p;
	}

	public final void end(String body) {
		parser.artist.name = body;
	}
};
