/*
 * Keeps a grid cell's thumbnail view for BingImageAdapter binding.
 */
package unnamed;

import com.belmenix.common.AutoImageView;

public final class ImageHolder{
	protected ImageHolder(){}
	public AutoImageView thumbnail;
}
