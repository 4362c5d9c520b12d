/*
 * Turns each image element under an artist's images into an ImageItem with its full and uri150
 * URLs, appended to artist.images.
 */
package unnamed;

import android.sax.StartElementListener;

import com.callevex.ptm.info.data.ImageItem;

import org.xml.sax.Attributes;

final class AddImageListener implements StartElementListener{
	final ArtistInfoParser parser;

	AddImageListener(ArtistInfoParser p) {
		parser = p;
	}

	public final void start(Attributes attributes) {
		final String uri = attributes.getValue("uri");
		//TODO: Add more data (ie. resolution)
		final ImageItem item = new ImageItem();
		item.url = uri;
		item.thumb = attributes.getValue("uri150");
		parser.artist.images.add(item);
		// Comparing against the literal also covers an image without a type attribute, whose value
		// is null.
		if ("primary".equals(attributes.getValue("type")))
			parser.artist.primaryImageUrl = uri;
	}
};
