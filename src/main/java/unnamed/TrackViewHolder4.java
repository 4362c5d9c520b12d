package unnamed;

import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Caches one track row's views, kept as the row's tag, along with the TrackAdapter that created
 * it.
 */
final class TrackViewHolder4
{
    final TrackAdapter owner;

    TrackViewHolder4 ( TrackAdapter trackAdapter4 )
    {
        owner = trackAdapter4 ;
    }

    TextView trackName;
    TextView trackTime;
    TextView artistName;
    TextView albumName;
    RatingBar ratingBar;
}
