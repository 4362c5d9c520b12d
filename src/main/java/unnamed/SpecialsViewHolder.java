/*
 * Caches the views of one playlist-specials row, kept in the row's tag for reuse.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.TextView;

public final class SpecialsViewHolder
{
    TextView trackName ;
    TextView trackTime ;
    TextView artistName ;
    TextView albumName ;
    TextView specInfo ;
    CheckBox checkBox ;
}
