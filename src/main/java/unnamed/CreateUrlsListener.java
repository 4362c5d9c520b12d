/*
 * Creates the artist's url list when urls opens, before AddUrlListener appends each url text.
 */
package unnamed;

import android.sax.StartElementListener;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class CreateUrlsListener implements StartElementListener{
	final ArtistInfoParser parser;

	CreateUrlsListener(ArtistInfoParser p) {
		parser = p;
	}

	public final void start(Attributes attributes) {
		parser.artist.urls = new ArrayList(1);
	}
};
