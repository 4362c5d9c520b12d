package unnamed;

import com.belmenix.common.AutoImageView;

/**
 * Holds the thumbnail view for a result cell.
 */
public final class GoogleAlbumArtViewHolder
{
	protected GoogleAlbumArtViewHolder()
	{
		// Nothing to do here
	}
	AutoImageView thumb;
}
