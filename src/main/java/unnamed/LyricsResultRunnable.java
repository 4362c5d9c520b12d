/*
 * Main-thread step posted by LyricGrabber once the lyrics tag has been read. If loading was
 * cancelled meanwhile, it only cleans up. Otherwise it closes the progress dialog and either opens
 * ActivityLyricsShow with the found lyrics, or offers the plugin. That offer is a download prompt
 * when the plugin is not installed, or a question leading to MusixmatchOpenListener when it is.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.callevex.ptm.R;
import com.callevex.ptm.lyrics.ActivityLyricsShow;

final class LyricsResultRunnable implements Runnable {
    final LyricGrabber grabber;
    private final Context context;

    LyricsResultRunnable(LyricGrabber lyricGrabber, Context context) {
        this.grabber = lyricGrabber;
        this.context = context;
    }

    @Override
    public final void run() {
        // loading is false after the progress dialog was cancelled, so nothing is shown.
        if (!this.grabber.utils.loading) {
            LyricsUtils.cleanup(this.grabber.utils);
            return;
        }
        UiUtils.dismissDialog(this.grabber.utils.progressDialog);

        if(this.grabber.utils.lyrics == null){

            final LyricsUtils utils = this.grabber.utils;
            final Context context = this.context;
            // Plugin not installed: any open connection is closed before the download prompt.
            if (!utils.grabber.isInstalled()) {
                if (utils.grabber.isConnected()) {
                    utils.grabber.disconnect();
                }
                // again=false selects the first-time wording of the prompt.
                LyricsUtils.showDownloadPluginDialog(context, false);
            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Cleanup is left to the dialog's buttons and cancel handler, so the plugin stays
                // bound while the user decides. "Yes" hands the fetch to MusixmatchOpenListener;
                // "no" and cancel both run cleanup.
                builder.setMessage(R.string.lyrics_not_found_do_you_want_open_musixmatch)
                        .setCancelable(true)
                        .setPositiveButton(R.string.btn_yes, new MusixmatchOpenListener(utils, context))
                        .setNegativeButton(R.string.btn_no, new LyricsDismissListener(utils))
                        .setOnCancelListener(new LyricsCancelListener(utils));
                AlertDialog alert = builder.create();
                alert.show();


            }

        } else {

            // The track is looked up again by ID to fill the album, artist and title extras.
            Track track = LibraryAccess.getTrack(this.grabber.utils.trackId);
            Intent intent = new Intent(this.context, ActivityLyricsShow.class);
            intent.putExtra("album", track.album.name);
            intent.putExtra("artist", track.album.artist.name);
            intent.putExtra("songtitle", track.name);
            intent.putExtra("lyrics", this.grabber.utils.lyrics);
            ((Activity) this.context).startActivity(intent);
            // Cleanup runs after the lyrics screen has been launched.
            LyricsUtils.cleanup(this.grabber.utils);
        }
    }
}
