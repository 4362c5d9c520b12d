/*
 * Holds the state of one lyrics lookup and starts it. startLoading shows a cancelable progress
 * dialog, creates and binds the lyrics plugin, and runs LyricGrabber on a QueueThread, whose
 * result LyricsResultRunnable handles. The fields are shared with those listeners and runnables,
 * and cleanup ends the lookup by disconnecting the plugin and dropping the dialog and plugin
 * references.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.callevex.ptm.R;

public final class LyricsUtils {
    /**
     * True while a lookup is pending; LyricsProgressCancelListener clears it when the progress
     * dialog is cancelled.
     */
    boolean loading = false;
    LyricsPlugin grabber = null;
    Long trackId;
    String lyrics;
    ProgressDialog progressDialog;

    public final void startLoading(Context context, Long trackId) {

        // The dialog is indeterminate and cancelable, and its cancel listener clears loading.
        this.progressDialog = ProgressDialog.show(context,context.getString(R.string.wait), context.getString(R.string.lyrics_reading_lyrics), true, true, new LyricsProgressCancelListener(this));
        this.trackId = trackId;
        // Set before the grabber thread starts, so the result step sees true unless the user
        // cancels.
        loading = true;
        // The cast requires an Activity context.
        this.grabber = new LyricsPlugin((Activity) context);
        // The plugin is bound only when installed; otherwise the result step offers the download
        // prompt.
        if (this.grabber.isInstalled())
            this.grabber.bind();
        QueueThread queueThread = new QueueThread(new LyricGrabber(this, context), "LyricGrabber");
        queueThread.start();
    }

    public static void showDownloadPluginDialog(Context context, boolean again){
        DebugLog.debug("@ LyricsUtils", "downloadPlugin");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        // Mode 1 shows a yes/no prompt whose "yes" opens the market. Mode 2 shows different
        // wording with only an OK button.
        if (MarketLauncher.mode == 1) {
            // again selects the second-attempt wording, used after a failed lookup or a click on
            // the lyrics button.
            if (!again) {
                builder.setMessage(R.string.lyrics_question_download_musixmatch);
            } else {
                builder.setMessage(R.string.lyrics_question_download_musixmatch_second);
            }
            builder.setPositiveButton(R.string.btn_yes, new PluginDownloadListener(context));
            builder.setNegativeButton(R.string.btn_no, new DismissClickListener());
        } else if (MarketLauncher.mode == 2) {
            if (!again) {
                builder.setMessage(R.string.lyrics_question_download_musixmatch_samsung);
            } else {
                builder.setMessage(R.string.lyrics_question_download_musixmatch_second_samsung);
            }
            builder.setNeutralButton("OK", new DismissOkListener());
        }
        builder.create().show();
    }

    /**
     * Disconnects the lyrics plugin and drops the references held for the current lookup.
     */
    static void cleanup(LyricsUtils utils) {
        DebugLog.debug("@ LyricsUtils", "cleanup");
        if (utils.grabber != null && utils.grabber.isConnected()) {
            utils.grabber.disconnect();
        }
        utils.grabber = null;
        // trackId and lyrics are kept. Because the grabber is null-checked, calling cleanup twice
        // is harmless.
        utils.progressDialog = null;
    }
}
