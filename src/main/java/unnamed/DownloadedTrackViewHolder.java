/*
 * Holds the single title view of a downloaded-track row.
 */
package unnamed;

import android.widget.TextView;

public final class DownloadedTrackViewHolder {
    TextView titleText;

    protected DownloadedTrackViewHolder() {
        // nothing
    }
}
