/*
 * Click handler that opens ActivityAlbumList in artist mode for the artist of an album summary
 * shown in ActivityTrackList.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.callevex.ptm.ptm.activites.ActivityAlbumList;
import com.callevex.ptm.ptm.activites.ActivityTrackList;

public final class ArtistAlbumsClickListener implements View.OnClickListener {
    final ActivityTrackList activity;

    private final AlbumSummary albumSummary;

    public ArtistAlbumsClickListener(ActivityTrackList activity, AlbumSummary albumSummary) {
        this.activity = activity;
        this.albumSummary = albumSummary;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, ActivityAlbumList.class);
        // The numeric artist ID travels as a string extra under "id", e.g. 42 becomes "42".
        intent.putExtra("id", String.valueOf(this.albumSummary.artistId));
        // The mode extra tells the album list to filter by artist, and artistName supplies its
        // display name.
        intent.putExtra("mode", ActivityAlbumList.Mode.ARTIST);
        intent.putExtra("artistName", this.albumSummary.author);
        this.activity.startActivity(intent);
    }
}
