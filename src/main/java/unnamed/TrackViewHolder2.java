/*
 * Holds a track row's three text views, cover icon and listen button, so TrackListAdapter can
 * rebind recycled rows without new lookups.
 */
package unnamed;

import android.widget.TextView;

import com.belmenix.common.AutoImageView;
import com.callevex.ptm.ptm.meta.ComponentMusicButton;

public final class TrackViewHolder2 {
    public TextView albumNameView;
    public TextView artistNameView;
    public TextView trackNameView;
    public ComponentMusicButton listenButton;
    public AutoImageView icon;

    protected TrackViewHolder2() {
        // nothing
    }
}
