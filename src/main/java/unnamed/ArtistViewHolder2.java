/*
 * Caches the views of one artist row: its name, album count, four pairs of slot name and cover,
 * and the view-all button; ArtistAdapter fills these and release reads them.
 */
package unnamed;

import android.widget.TextView;

import com.belmenix.common.AutoImageView;

public final class ArtistViewHolder2 {
	TextView artistName = null;
	TextView albumCountText = null;

	TextView albumName1 = null;
	TextView albumName2 = null;
	TextView albumName3 = null;
	TextView albumName4 = null;

	AutoImageView albumArt1 = null;
	AutoImageView albumArt2 = null;
	AutoImageView albumArt3 = null;
	AutoImageView albumArt4 = null;

	TextView viewAllButton = null;

}
