/*
 * Gives the artist a new image list when images opens; a second images element would replace the
 * first list.
 */
package unnamed;

import android.sax.StartElementListener;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class CreateImagesListener implements StartElementListener{
	final ArtistInfoParser parser;

	CreateImagesListener(ArtistInfoParser p) {
		parser = p;
	}

	public final void start(Attributes attributes) {
		parser.artist.images = new ArrayList(3);
	}
};
