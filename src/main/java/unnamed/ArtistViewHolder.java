/*
 * Holds the name view and the cover icon of an artist row for ArtistListAdapter.
 */
package unnamed;

import android.widget.TextView;

import com.belmenix.common.AutoImageView;

public final class ArtistViewHolder {
    public TextView nameView;
    public AutoImageView icon;

    protected ArtistViewHolder() {
        // nothing
    }
}
