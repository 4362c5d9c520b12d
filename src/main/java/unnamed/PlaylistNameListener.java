/*
 * OK-button handler of the new-playlist dialog. It passes the typed name and the pending track ids
 * to PlaylistDialogs.createPlaylist, then shows a toast for success or failure.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.callevex.ptm.R;

import java.util.List;

final class PlaylistNameListener implements DialogInterface.OnClickListener {
    final PlaylistDialogs owner;
    private final EditText nameInput;
    private final Context context;
    private final List tracks;

    PlaylistNameListener(PlaylistDialogs owner,
                         EditText input,
                         Context context,
                         List tracks) {
        this.owner = owner;
        this.nameInput = input;
        this.context = context;
        this.tracks = tracks;
    }

    @Override
    public final void onClick(final DialogInterface dialog,
                              final int whichButton) {
        String valueString;
        // The text is used exactly as typed, both as the playlist name and in its file path.
        valueString = nameInput.getText().toString();

        // createPlaylist returns true only when no playlist has that name and the database reports
        // as many tracks inserted as were given. An existing name therefore shows the failure
        // toast and changes nothing, and a short insert also shows it even though the playlist and
        // its file were created.
        if (PlaylistDialogs
            .createPlaylist(valueString, tracks)) {
            ToastHelper.createStyledToast(context,
                    context.getString(R.string.palylistdialogs_playlist_has_been_created),
                    Toast.LENGTH_SHORT)
                .show();
        } else {
            ToastHelper.createStyledToast(context,
                       context.getString(
                               R.string.playlistdialogs_playlist_hasnt_been_created),
                               Toast.LENGTH_SHORT)
                               .show();
        }
    }
}
