package unnamed;

import android.database.DataSetObserver;

import com.callevex.ptm.info.albumart.ActivityAlbumArtSearch2;

/**
 * Album art search data observer
 * 
 */
public final class AlbumArtAdapterObserver extends DataSetObserver
{
	/**
	 * Activity in which this observer can perform actions
	 */
	final ActivityAlbumArtSearch2 activity;

	/**
	 * Creates observer
	 * 
	 * @param activity Activity in which this observer can perform actions
	 */
	public AlbumArtAdapterObserver(final ActivityAlbumArtSearch2 activity)
	{
		this.activity = activity;
	}

	/**
	 * Invoked when data set is changed
	 */
	@Override
	public final void onChanged()
	{
		// The adapter fills asynchronously, so this observer waits for the first result and then
		// downloads only item 0.
		if (ActivityAlbumArtSearch2.getCurrentAdapter(activity).getCount() > 0)
		{
			final String url = ActivityAlbumArtSearch2.getItemUrl(ActivityAlbumArtSearch2.getCurrentAdapter(activity)
					.getItem(0));
			if (url != null)
			{
				ActivityAlbumArtSearch2.startDownload(activity, url);
				// Unregisters itself after the first usable URL, so later data changes do not
				// start more downloads. If item 0 has no URL, it stays registered and tries again.
				ActivityAlbumArtSearch2.getCurrentAdapter(activity).unregisterDataSetObserver(
						ActivityAlbumArtSearch2.getCurrentObserver(activity));
				ActivityAlbumArtSearch2.clearCurrentObserver(activity);
			}
		}

		super.onChanged();
	}
}
