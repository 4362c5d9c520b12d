/*
 * Caches a playlist row's name view, stored as the row's tag.
 */
package unnamed;

import android.widget.TextView;

public final class PlaylistViewHolder
{
    TextView name = null;
}
