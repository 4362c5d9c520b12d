package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Toast;

import com.callevex.ptm.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A set of three dialogs which implement main functionality of adding a track to playlist.
 * When a user is adding a track to playlist three dialog boxes should be shown:
 * <ul>
 * <li> A dialog allowing you to choose playlist to add track
 * <li> If user choose create new playlist option there should be a dialog allowing you to name
 * your playlist
 * <li> If you name a playlist a dialog saying that playlist was successfully created should be
 * shown
 * </ul>
 */

public final class PlaylistDialogs {
    /**
     * Index 0 of both arrays is always the create-new-playlist choice with id 0; playlists follow
     * from index 1.
     */
    private CharSequence[] playlistNames = null;
    long[] playlistIds = null;

    /**
     * A simple method to start addTrack chain of events
     * @param context
     * @param trackId
     */
    public final void addTrack(Context context, Long trackId) {

        List tracks = new ArrayList(1);
        tracks.add(trackId);

        showPlaylistChooser(context, tracks);
    }

    /**
     * Shows dialog to select a playlist to add songs.
     * @param context - Context of calling activity
     * @param tracks - Ids of tracks to add
     */
    public final void showPlaylistChooser(Context context, List tracks) {

        // An empty or null track list shows a toast and no dialog.
        if (tracks == null || tracks.size() == 0) {
            ToastHelper.createStyledToast(context,
                context.getString(R.string.playlistdialogs_no_music_tracks_to_add),
                Toast.LENGTH_SHORT)
                .show();
            return;
        }

        LinkedList playlists =
            LibraryAccess.getDatabase().getPlaylistIds();

        Playlist playlist;

        // Get playlists, mount dialog
        if (playlists.size() > 0) {
            // One extra slot is reserved for the create-new-playlist entry at index 0.
            playlistNames = new CharSequence[playlists.size() + 1];
            playlistIds = new long[playlists.size() + 1];

            playlistNames[0] =
                    context.getString(R.string.playlistdialogs_create_new_playlist);
            playlistIds[0] = 0;
            int i = 1;
            /* Add playlists to list */
            for (Iterator iterator = playlists.iterator(); iterator.hasNext();i++) {
                playlistIds[i] = (Long) iterator.next();
                playlist =
                    LibraryAccess.getDatabase().getPlaylist(playlistIds[i]);
                playlistNames[i] = playlist.name;
            }
        }

        // Arrays from an earlier call are reused when the database now has no playlists, so stale
        // playlists could still be offered.
        if (playlistNames == null || playlistIds == null) {
            playlistNames = new CharSequence[1];
            playlistIds = new long[1];

            playlistNames[0] =
                    context.getString(R.string.playlistdialogs_create_new_playlist);
            playlistIds[0] = 0;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(
                context.getString(R.string.playlistdialogs_choose_playlist));
        builder.setItems(playlistNames,
            new PlaylistChoiceListener(this, context, tracks));
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows a dialog allowing you to create new playlist
     * @param curContext - Context of calling activity
     * @param tracks - Ids of tracks to add to new playlist
     */
    public final void showCreatePlaylistDialog(Context curContext, List tracks) {
        AlertDialog.Builder alert = new AlertDialog.Builder(curContext);

        alert.setTitle(curContext.getString(R.string.playlistdialogs_create_new_playlist));
        alert.setMessage(curContext.getString(R.string.playlistdialogs_input_playlist_name));

        // Set an EditText view to get user input
        EditText input = new EditText(curContext);
        alert.setView(input);

        alert.setPositiveButton(curContext.getString(R.string.ok),
                new PlaylistNameListener(this, input, curContext, tracks));

        alert.setNegativeButton(curContext.getString(R.string.cancel), new CancelClickListener(this));

        alert.show();
    }

    /**
     * Returns true only when no playlist of that name exists and the database reports adding every
     * track.
     */
    static boolean createPlaylist(String valueString, List tracks) {
        Playlist playlist;
        boolean rc = false;

        // An existing name returns false and changes nothing.
        if ((playlist =
             LibraryAccess.getDatabase().getPlaylistByName(valueString)) == null) {
            /* Creating a new playlist*/
            playlist = new Playlist();
            playlist.name = valueString;
            playlist.path =
                Environment.getExternalStorageDirectory() + "/playlists/" + valueString + ".m3u8";

            LinkedList playlistSongs = new LinkedList();
            playlistSongs.addAll(tracks);

            if (LibraryAccess.getDatabase()
                .insertTracksIntoPlaylist(playlist, playlistSongs)
                    == tracks.size()) {
                rc = true;
            }

            // The file is written even when the database added fewer tracks than given.
            final PlaylistWriter playlistWriter =
                PlaylistFormats.getInstance().getWriter(playlist.path);

            if (playlistWriter != null) {
                try {
                    playlistWriter.write(PlaylistWriter.getTracks(playlist));
                } catch (IOException e) {
                    Logger.logError("PlaylistDialogs", "Exception while saving playlist to file: " +
                                     e.toString());
                }
            }
        }

        return rc;
    }
}
