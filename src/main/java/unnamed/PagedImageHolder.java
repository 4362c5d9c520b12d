/*
 * Keeps a grid cell's thumbnail view for PagedImageAdapter binding.
 */
package unnamed;

import com.belmenix.common.AutoImageView;

public final class PagedImageHolder{
	protected PagedImageHolder(){}
	AutoImageView thumbnail;
}
