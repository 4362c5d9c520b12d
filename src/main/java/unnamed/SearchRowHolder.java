/*
 * Caches the five row views that SearchResultsAdapter looks up once per inflated row and stores in
 * the view tag.
 */
package unnamed;

import android.widget.TextView;

import com.belmenix.common.AutoImageView;

final class SearchRowHolder {
    AutoImageView icon;
    TextView name;
    TextView subname;
    TextView time;
    TextView album;

    SearchRowHolder() {
        icon = null;
        name = null;
        subname = null;
        time = null;
        album = null;
    }

}
