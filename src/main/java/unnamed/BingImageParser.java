/*
 * Describes how a namespaced image search response becomes a list of BingImageSearchItems. Each
 * ImageResult under SearchResponse/Image/Results starts a new currentItem. Its Title, MediaUrl,
 * Url and thumbnail Url texts fill that item, and its end appends the item to items.
 */
package unnamed;

import android.sax.Element;
import android.sax.RootElement;

import com.callevex.ptm.info.data.BingImageSearchItem;

import java.util.LinkedList;
import java.util.List;

public final class BingImageParser implements XmlParser{

	BingImageSearchItem currentItem;
	List items;
	@Override public final Object getResult() {
		return items;
	}

	RootElement root;
	@Override public final RootElement getRootElement() {
		return root;
	}

	@Override public final void buildRoot() {
		// Each build starts an empty list, so a new build doesn't keep old items.
		items = new LinkedList();

		final String uri = "http://schemas.microsoft.com/LiveSearch/2008/04/XML/element",
				     mmUri = "http://schemas.microsoft.com/LiveSearch/2008/04/XML/multimedia";

		root = new RootElement(uri,"SearchResponse");
		Element ir = root.getChild(mmUri, "Image").getChild(mmUri,"Results").getChild(mmUri,"ImageResult");
				ir.setStartElementListener(new CreateBingItemListener(this));
				ir.setEndElementListener(new FinishBingItemListener(this));
				ir.getChild(mmUri, "Title").setEndTextElementListener(new SetSearchTitleListener(this));
				ir.getChild(mmUri, "MediaUrl").setEndTextElementListener(new SetMediaUrlListener(this));
				ir.getChild(mmUri, "Url").setEndTextElementListener(new SetPageUrlListener(this));
				// Only the Url nested in Thumbnail fills thumbURL; the Url directly under
				// ImageResult is the page URL.
				ir.getChild(mmUri, "Thumbnail").getChild(mmUri, "Url").setEndTextElementListener(new SetThumbUrlListener(this));
	}

}
