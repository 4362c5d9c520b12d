/*
 * Handles a pick in the chooser built by PlaylistDialogs.showPlaylistChooser, where index 0 is the
 * create-new-playlist entry and each higher index maps through owner.playlistIds to an existing
 * playlist. For an existing playlist it appends the pending track ids to the playlist's stored
 * ids, saves them, rewrites the playlist file if a writer exists for its path and shows a toast.
 * Index 0 opens the name dialog instead.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.callevex.ptm.R;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

final class PlaylistChoiceListener implements DialogInterface.OnClickListener {
    final PlaylistDialogs owner;
    private final Context context;
    private final List tracks;

    PlaylistChoiceListener(PlaylistDialogs owner,
                           Context context,
                           List tracks) {
        this.owner = owner;
        this.context = context;
        this.tracks = tracks;
    }

    @Override
    public final void onClick(final DialogInterface dialog,
                              final int which) {
        long playlistId;
        LinkedList plSongs;

        // owner.playlistIds must still match the shown list, because which indexes into it
        // directly.
        if (which > 0) {
            /*
             * Setting new playlist contents
             */

            /* Get current playlist contents */
            playlistId = owner.playlistIds[which];

            // The existing order is kept and the new ids are appended, so a track already in the
            // playlist appears twice.
            plSongs =
                LibraryAccess.getDatabase()
                    .getPlaylistTrackIds(playlistId, "Playlist_set._id");
            /* Add track to that content*/
            plSongs.addAll(tracks);
            /*update playlist contents*/
            LibraryAccess.getDatabase().addTracksToPlaylistById(playlistId, plSongs);

            // The playlist is read again after the update, so the file is written from the new
            // contents.
            Playlist playlist =
                LibraryAccess.getDatabase().getPlaylist(Long.valueOf(playlistId));

            final PlaylistWriter pw =
                PlaylistFormats.getInstance().getWriter(playlist.path);

            // With no writer for the path, or on an IOException that is only logged, the database
            // change stays and the toast still shows.
            if (pw != null) {
                try {
                    pw.write(PlaylistWriter.getTracks(playlist));
                } catch (IOException e) {
                    Logger.logError("PlaylistDialogs", "Exception while saving playlist to file: " +
                                     e.toString());
                }
            }

            ToastHelper.createStyledToast(context,
                                                  context.getString(R.string.playlistdialogs_music_tracks_added_to_playlist),
                                                  Toast.LENGTH_SHORT).show();
        } else {
            owner.showCreatePlaylistDialog(context, tracks);
            return;
        }
    }
}
