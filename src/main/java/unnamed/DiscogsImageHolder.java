package unnamed;

import com.belmenix.common.AutoImageView;

/**
 * Keeps a grid cell's thumbnail view for DiscogsArtistAdapter binding.
 */
public final class DiscogsImageHolder{
	protected DiscogsImageHolder(){}
	AutoImageView thumbnail;
}
