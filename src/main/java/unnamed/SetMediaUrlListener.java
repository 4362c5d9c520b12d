/*
 * Copies the MediaUrl text into the image item that CreateBingItemListener started.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class SetMediaUrlListener implements EndTextElementListener{
	final BingImageParser parser;

	SetMediaUrlListener(BingImageParser p) {
		parser = p;
	}

	public final void end(String body) {
		parser.currentItem.mediaURL = body;
	}
};
