/*
 * Holds the title, time, artist, album and rating views of one queue row; PlayQueueAdapter fills
 * it and null-checks each text view before use.
 */
package unnamed;

import android.widget.RatingBar;
import android.widget.TextView;

public final class TrackViewHolder3 {
	TextView title = null;
	TextView time = null;
	TextView artist = null;
	TextView album = null;
	RatingBar ratingBar = null;

	protected TrackViewHolder3() {}
}
