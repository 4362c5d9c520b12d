/*
 * Click handler in ActivityTrackList that shows the buy-album dialog for the list's ID, using the
 * title and artist given at construction.
 */
package unnamed;

import android.view.View;

import com.callevex.ptm.ptm.activites.ActivityTrackList;

public final class TrackListClickListener implements View.OnClickListener {
    final ActivityTrackList activity;

    private final String title;
    private final String artist;

    public TrackListClickListener(ActivityTrackList activity, String title, String artist) {
        this.activity = activity;
        this.title = title;
        this.artist = artist;
    }

    @Override
    public final void onClick(View view) {
        // The list ID is stored as text and parsed here, e.g. "12" becomes 12; text that is not a
        // decimal number makes parseLong throw NumberFormatException.
        Long id = Long.valueOf(Long.parseLong(ActivityTrackList.getId(this.activity)));

        DialogFactory.showBuyAlbumDialog(this.activity, id, title, artist);
    }
}
