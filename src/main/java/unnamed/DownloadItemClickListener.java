/*
 * Item click handler for the downloads list of AccountInfoActivity, installed by
 * DownloadsModeListener. It forwards the click to the downloads adapter, then looks for the
 * clicked RemoteTrack in the local library. When a match is found, it opens that track's file in
 * Main with ACTION_VIEW.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.callevex.ptm.glscreen.Main;
import com.callevex.ptm.ptm.datatypes.RemoteTrack;

import java.io.File;

final class DownloadItemClickListener implements AdapterView.OnItemClickListener {
    final DownloadsModeListener parent;

    DownloadItemClickListener(DownloadsModeListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        this.parent.activity.downloadsAdapter.onItemClick(adapterView, view, position, id);
        // Positions beyond the adapter's items are ignored, e.g. with 3 items, position 3 is
        // skipped.
        if (position < this.parent.activity.downloadsAdapter.getCount()) {
            RemoteTrack rt = (RemoteTrack) this.parent.activity.downloadsAdapter.getItem(position);
            if (rt != null) {
                // First tries a direct lookup by the remote track ID.
                Long trackId = ((LibraryDatabase) LibraryAccess.getDatabase()).getTrackIdByRemoteId(String.valueOf(rt.trackId));
                if (trackId == null) {
                    // If that finds nothing, it falls back to matching by name, author and album
                    // plus the remote track, artist and album IDs.
                    trackId = ((LibraryDatabase) LibraryAccess.getDatabase()).matchTrackRemoteIds(rt.name, rt.author, rt.album, String.valueOf(rt.trackId), String.valueOf(rt.artistId), String.valueOf(rt.albumId));
                }
                // If neither lookup finds a local track, the click has no further effect.
                if (trackId != null) {
                    Intent intent = new Intent(this.parent.activity, Main.class);
                    Track track = LibraryAccess.getTrack(trackId);
                    intent.setAction(Intent.ACTION_VIEW);
                    // The file URI is built from the local track path, not from the remote data.
                    intent.setData(Uri.fromFile(new File(track.path)));
                    this.parent.activity.startActivity(intent);

                }
            }
        }
    }
}
