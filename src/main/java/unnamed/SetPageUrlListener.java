/*
 * Copies the Url text found directly under ImageResult into the current item's url.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class SetPageUrlListener implements EndTextElementListener{
	final BingImageParser parser;

	SetPageUrlListener(BingImageParser p) {
		parser = p;
	}

	public final void end(String body) {
		parser.currentItem.url = body;
	}
};
