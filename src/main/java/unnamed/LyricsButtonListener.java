package unnamed;

import android.os.RemoteException;
import android.view.View;

import com.callevex.ptm.lyrics.ActivityLyricsShow;

/**
 * LyricsButtonListener is a {@link View.OnClickListener} listening on the
 * click event for the button responsible for search for lyrics in MusixMatch.
 */

public final class LyricsButtonListener implements View.OnClickListener {
    final ActivityLyricsShow activity;

    /**
     * Creates a {@link LyricsButtonListener} instance.
     * @param activity {@link ActivityLyricsShow} which holds the button.
     */
    public LyricsButtonListener(ActivityLyricsShow activity) {
        this.activity = activity;
    }

    /**
     * Called to check if we can search for lyrics and then tries to do it in MusixMatch.
     */
    @Override
    public final void onClick(final View button) {
        // Nothing happens without network; checkNetworkAndNotify notifies the user itself.
        if (NetworkUtil.checkNetworkAndNotify(this.activity)) {
            // If the plugin is not installed, any open connection is dropped before asking the
            // user to download it.
            if (!ActivityLyricsShow.getLyricsPlugin(this.activity).isInstalled()) {
                if (ActivityLyricsShow.getLyricsPlugin(this.activity).isConnected()) {
                    ActivityLyricsShow.getLyricsPlugin(this.activity).disconnect();
                }
                LyricsUtils.showDownloadPluginDialog(this.activity, true);
            } else if (ActivityLyricsShow.getLyricsPlugin(this.activity).isConnected()) {
                try {
                    String songArtist = ActivityLyricsShow.getArtist(this.activity);
                    String songTrack = ActivityLyricsShow.getSongTitle(this.activity);
                    String songAlbum = ActivityLyricsShow.getAlbum(this.activity);

                    ActivityLyricsShow.getLyricsPlugin(this.activity).fetchLyrics(songArtist, songTrack, songAlbum);
                } catch (RemoteException e) {
                    LyricsUtils.showDownloadPluginDialog(this.activity, true);
                }
            }
            else {
                LyricsUtils.showDownloadPluginDialog(this.activity, true);
            }
        }
    }
}
