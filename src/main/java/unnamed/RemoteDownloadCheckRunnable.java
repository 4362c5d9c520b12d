/*
 * Runnable that, when Main has a musicPlayer, compares two stored download timestamps with the
 * player's refresh period. It requests a remote genre download, an album recommendations download,
 * or both, for each timestamp that is at least one period old. Both checks share one nowMs and the
 * same preferences, read through the database's context.
 */
package unnamed;

import android.preference.PreferenceManager;

import com.callevex.ptm.glscreen.Main;

public final class RemoteDownloadCheckRunnable implements Runnable
{
    final Main main;
    
    public RemoteDownloadCheckRunnable(final Main main)
    {
        this.main = main;
    }

    @Override
    public final void run()
    {
        if (main.musicPlayer != null)
        {
            final long nowMs = System.currentTimeMillis();
            // The -1 default for a missing key makes the gap nowMs + 1, so a download never
            // recorded counts as overdue.
            long lastDownload= PreferenceManager.getDefaultSharedPreferences(
                    LibraryAccess.getDatabase().getContext()).getLong("RemoteDownloaderInvoker.LastRemoteGenreDownloadTime", -1);
            // The log reads the clock again, so the logged time can differ slightly from nowMs.
            Logger.debug("Main", "Now is " + System.currentTimeMillis() + ", last remote genres download time is " + lastDownload);
            // Example: refresh period 3600000, last download 1000 and now 3700000 give a gap of
            // 3699000, so a download is requested.
            if (nowMs - lastDownload >= main.musicPlayer.getRefreshPeriod())
            {
                Logger.debug("Main", "Downloading...");
                main.musicPlayer.requestGenreDownload();
            }
            else Logger.debug("Main", "Not downloading...");

            lastDownload = PreferenceManager.getDefaultSharedPreferences(
                    LibraryAccess.getDatabase().getContext()).getLong("RemoteDownloaderInvoker.LastRecommendationDownloadTime", -1);
            Logger.debug("Main", "Now is " + System.currentTimeMillis() + ", last recommendations download time is " + lastDownload);
            // Compared with the same nowMs and period as the genre check.
            if (nowMs - lastDownload >= main.musicPlayer.getRefreshPeriod())
            {
                Logger.debug("Main", "Downloading...");
                main.musicPlayer.requestAlbumRecommendationsDownload();
            }
            else Logger.debug("Main", "Not downloading...");
        }
    }
}
