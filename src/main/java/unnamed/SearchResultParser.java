/*
 * Describes how a search response under resp/searchresults becomes a list of SearchItems. Each
 * result start creates the current item with its type. The uri, title, summary and thumb texts
 * fill that item, and the result's end appends it to results. buildRoot clears results, so a
 * response with no searchresults element yields null.
 */
package unnamed;

import android.sax.Element;
import android.sax.RootElement;

import com.callevex.ptm.info.data.SearchItem;

import java.util.List;

public final class SearchResultParser implements XmlParser{

	SearchItem current;
	List results;
	@Override public final Object getResult() {
		return results;
	}

	private RootElement root;
    @Override public final RootElement getRootElement() { return root; }

    @Override
    public final void buildRoot() {
        results = null;
        current = new SearchItem();
        root = new RootElement("resp");
        Element sr = root.getChild("searchresults");
            sr.setStartElementListener(new CreateResultsListener(this));
            Element r = sr.getChild("result");
                r.setStartElementListener(new CreateResultListener(this));
                // The item is appended on end, after its child texts have been stored.
                r.setEndElementListener(new AddResultListener(this));

                r.getChild("uri").setEndTextElementListener(new SetResultUrlListener(this));
                r.getChild("title").setEndTextElementListener(new SetResultTitleListener(this));
                r.getChild("summary").setEndTextElementListener(new SetResultSummaryListener(this));
                r.getChild("thumb").setEndTextElementListener(new SetResultThumbListener(this));
    }

}
