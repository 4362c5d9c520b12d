/*
 * Copies the Url nested in Thumbnail into the thumbURL of the image item being built.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class SetThumbUrlListener implements EndTextElementListener{
	final BingImageParser parser;

	SetThumbUrlListener(BingImageParser p) {
		parser = p;
	}

	public final void end(String body) {
		parser.currentItem.thumbURL = body;
	}
};
