/*
 * On a click, asks the activity for its search URL and opens it with an ACTION_VIEW intent.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.callevex.ptm.info.albumart.ActivityAlbumArtSearch2;

/**
 * Opens the search engine's page for the query in a browser; Discogs has none.
 */
public final class LinkClickListener implements View.OnClickListener {
	final ActivityAlbumArtSearch2 activity;

	public LinkClickListener(final ActivityAlbumArtSearch2 activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		final String url = ActivityAlbumArtSearch2.getSearchUrl(activity);
		// A null URL means this engine has no page, and the click then does nothing.
		if (url != null)
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
