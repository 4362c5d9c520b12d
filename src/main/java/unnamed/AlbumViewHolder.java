/*
 * Holds the icon and the two text views of an album row, so AlbumListAdapter can rebind the row
 * without new lookups.
 */
package unnamed;

import android.widget.TextView;

import com.belmenix.common.AutoImageView;

public final class AlbumViewHolder {
    public TextView albumNameView;
    public AutoImageView icon;
    public TextView artistNameView;

    protected AlbumViewHolder() {
        // nothing
    }
}
