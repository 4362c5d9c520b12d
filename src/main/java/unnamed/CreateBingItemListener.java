/*
 * Begins a new item at each ImageResult start. The field listeners fill it, and
 * FinishBingItemListener appends it.
 */
package unnamed;

import android.sax.StartElementListener;

import com.callevex.ptm.info.data.BingImageSearchItem;

import org.xml.sax.Attributes;

final class CreateBingItemListener implements StartElementListener{
	final BingImageParser parser;

	CreateBingItemListener(BingImageParser p) {
		parser = p;
	}

	public final void start(Attributes attributes) {
		parser.currentItem = new BingImageSearchItem();
	}
};
