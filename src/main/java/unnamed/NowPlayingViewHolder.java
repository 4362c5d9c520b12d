/*
 * Caches a now-playing row's title and duration text views for reuse.
 */
package unnamed;

import android.widget.TextView;

final class NowPlayingViewHolder {
    TextView title;
    TextView subtitle;

    private NowPlayingViewHolder() {
    }

    NowPlayingViewHolder(byte b) {
        this();
    }
}
