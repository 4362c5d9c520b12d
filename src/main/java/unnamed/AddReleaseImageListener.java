/*
 * Turns each image under a release's images into an ImageItem in release.items, with its full and
 * uri150 URLs.
 */
package unnamed;

import android.sax.StartElementListener;

import com.callevex.ptm.info.data.ImageItem;

import org.xml.sax.Attributes;

final class AddReleaseImageListener implements StartElementListener{
	final ReleaseInfoParser parser;

	AddReleaseImageListener(ReleaseInfoParser p) {
		parser = p;
	}

	public final void start(Attributes attributes) {
		final String uri = attributes.getValue("uri");
		//TODO: Add more data (ie. resolution)
		final ImageItem item = new ImageItem();
		item.url = uri;
		item.thumb = attributes.getValue("uri150");
		parser.release.items.add(item);
		// The primary image's URL goes into release.label, and an image without a type attribute
		// is skipped here.
		if ("primary".equals(attributes.getValue("type")))
			parser.release.label = uri;
	}
};
