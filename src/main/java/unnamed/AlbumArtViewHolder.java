package unnamed;

import com.belmenix.common.AutoImageView;

/**
 * View holder for ActivityAlbumArtSearch objects
 * 
 */
public final class AlbumArtViewHolder
{
	/**
	 * Default protected constructor
	 */
	protected AlbumArtViewHolder()
	{
		// Nothing to do here
	}

	/**
	 * View showing thumbnail
	 */
	AutoImageView thumb;
}
