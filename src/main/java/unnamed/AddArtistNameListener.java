/*
 * Appends each artist name text to release.entries, which CreateArtistsListener creates when the
 * enclosing artists element opens.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class AddArtistNameListener implements EndTextElementListener{
	final ReleaseInfoParser parser;

	AddArtistNameListener(ReleaseInfoParser p) {
		parser = p;
	}

	public final void end(String body) {
		parser.release.entries.add(body);
	}
};
