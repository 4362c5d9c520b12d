/*
 * When an ImageResult ends, logs its title and thumbnail URL, then appends the finished item to
 * the parser's list.
 */
package unnamed;

import android.sax.EndElementListener;

final class FinishBingItemListener implements EndElementListener{
	final BingImageParser parser;

	FinishBingItemListener(BingImageParser p) {
		parser = p;
	}

	public final void end() {
		Logger.debug("BingImageSearcgOarser", "Title: " + parser.currentItem.title + " Thumb: " + parser.currentItem.thumbURL);
		parser.items.add(parser.currentItem);
	}
};
