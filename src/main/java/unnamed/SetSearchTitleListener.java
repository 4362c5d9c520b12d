/*
 * Copies an ImageResult's Title text into the image item being built from it.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class SetSearchTitleListener implements EndTextElementListener{
	final BingImageParser parser;

	SetSearchTitleListener(BingImageParser p) {
		parser = p;
	}

	public final void end(String body) {
		parser.currentItem.title = body;
	}
};
