/*
 * Click handler that delegates to the activity's onBackPressed, whichever view was clicked.
 */
package unnamed;

import android.view.View;

import com.callevex.ptm.search.SearchActionBarActivity;

public final class SearchButtonListener implements android.view.View.OnClickListener {
    final SearchActionBarActivity activity;

    public SearchButtonListener(SearchActionBarActivity  searchactionbaractivity) {
        activity = searchactionbaractivity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
