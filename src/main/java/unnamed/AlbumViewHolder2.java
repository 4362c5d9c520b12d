/*
 * Holds the cover and the two text views of an album row, so AlbumAdapter can skip repeated
 * findViewById calls.
 */
package unnamed;

import android.widget.TextView;

import com.belmenix.common.AutoImageView;

public final class AlbumViewHolder2 {
	public TextView title = null;
	public TextView artist = null;
	public AutoImageView cover = null;

}
