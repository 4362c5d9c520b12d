/*
 * Restarts the media library scan from the settings activity: it broadcasts a player and playlist
 * reset, clears the database's non-remote data and reloads the filter settings. With filtering on,
 * it scans /mnt limited to the filtered paths with sub-paths removed plus playlist directories;
 * otherwise it scans all of /mnt. Both branches request a scan, save 0 as the recommendation
 * download time and start the activity's scanner wait.
 */
package unnamed;

import android.content.Intent;

import com.callevex.ptm.glscreen.prefs.ActivityPreferencesMain;
import com.callevex.ptm.library.scanner.Scanner;

import java.util.LinkedList;

public final class MediaScanTask implements Runnable {
	
	final ActivityPreferencesMain activity;

	public MediaScanTask(ActivityPreferencesMain activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		LibraryAccess.getDatabase().getContext()
				.sendBroadcast(new Intent("com.belmenix.n7player.RESET_PLAYER_AND_PLAYLIST"));
		LibraryAccess.getDatabase().clearNonRemoteData();
		FilterManager.getInstance().loadFromPreferences(activity.getApplicationContext());
		if(FilterManager.getInstance().isFilterEnabled()) {
			LinkedList<String> whitelist = PlaylistPaths.addPlaylistDirs(
					PlaylistPaths.removeSubPaths(
							FilterManager.getInstance().getFilteredPaths()));
			// The joined string only feeds the log line; each entry gets a leading colon, so [/a,
			// /b] gives ":/a:/b".
			String whitelistStr = "";
			for(String whiteListElem : whitelist)
				whitelistStr += ":"+whiteListElem;
			// Any running scan is forced to finish before the whitelisted scan starts.
			Scanner.getInstance().forceFinish();
			Logger.debug("ActivityPreferencesMain","Initiating scan with whitelist: "+whitelistStr);
			Scanner.requestScan();
			ScanScheduler.saveRecommendationDownloadTime(0L);
			Scanner.getInstance().startScanFrom(
					LibraryAccess.getDatabase(),
					"/mnt", false, whitelist);
			activity.startScannerWait();
		} else {
			Scanner.requestScan();
			ScanScheduler.saveRecommendationDownloadTime(0L);
			Scanner.getInstance().startScan(LibraryAccess.getDatabase(), "/mnt", false);
			activity.startScannerWait();
		}
	}
}
