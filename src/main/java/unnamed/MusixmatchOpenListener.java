/*
 * "Yes" button of the lyrics-not-found dialog. With a network available and the plugin connected,
 * it asks the plugin to fetch lyrics for the current track's artist, title and album, then cleans
 * up. If the plugin is not connected or the remote call fails, it shows the download prompt with
 * the second-attempt wording.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.RemoteException;

final class MusixmatchOpenListener implements DialogInterface.OnClickListener {
    final LyricsUtils utils;
    private final Context context;

    MusixmatchOpenListener(LyricsUtils lyricsUtils, Context context) {
        this.utils = lyricsUtils;
        this.context = context;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        // Without a network, nothing further happens.
        if (NetworkUtil.checkNetworkAndNotify(this.context)) {
            if (this.utils.grabber.isConnected()) {
                Track track = LibraryAccess.getTrack(this.utils.trackId);
                try {
                    this.utils.grabber.fetchLyrics(track.album.artist.name, track.name, track.album.name);
                    // On success, the return skips the download prompt below.
                    LyricsUtils.cleanup(this.utils);
                    return;
                }
                catch (RemoteException e) {
                    DebugLog.error("@ LyricsUtils", "RemoteException: ", e);
                    // After a remote failure the plugin is disconnected, and control falls through
                    // to the download prompt.
                    this.utils.grabber.disconnect();
                }
            }
            LyricsUtils.showDownloadPluginDialog(this.context, true);
        }
    }
}
