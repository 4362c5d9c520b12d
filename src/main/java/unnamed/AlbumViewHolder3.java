/*
 * Holds an album grid cell's cover image and the overlay drawn over it.
 */
package unnamed;

import android.widget.ImageView;

import com.belmenix.common.AutoImageView;

public final class AlbumViewHolder3 {
    public AutoImageView image;
    public ImageView overlay;

    protected AlbumViewHolder3() {
    }
}
