/*
 * Rebuilds the local library. It broadcasts a player and playlist reset, clears the non-remote
 * library data, builds the filtered path list and starts a scanner run with it.
 */
package unnamed;

import android.content.Intent;

import com.callevex.ptm.fragmentMusicCatalog.MusicCatalogBrowserActivity;
import com.callevex.ptm.library.scanner.Scanner;

import java.util.LinkedList;

public final class ScanRunnable implements Runnable {
    final MusicCatalogBrowserActivity activity;
    
    public ScanRunnable(MusicCatalogBrowserActivity act) {
        activity = act;
    }
    
    @Override
    public void run() {
        // reset
        LibraryAccess.getDatabase().getContext().sendBroadcast(new Intent("com.belmenix.n7player.RESET_PLAYER_AND_PLAYLIST"));
        LibraryAccess.getDatabase().clearNonRemoteData();
        String dir = "";
        // Sub-paths are removed and playlist directories are added before the list is handed to
        // the scanner.
        final LinkedList<String> filteredPaths = PlaylistPaths.addPlaylistDirs(PlaylistPaths.removeSubPaths(FilterManager
                .getInstance().getFilteredPaths()));
        for (String path : filteredPaths) {
            dir += ":" + path;
        }
        Logger.debug("MusicCatalogBrowserActivity", "Initiating scan with whitelist: " + dir);
        // The colon-joined whitelist is only logged; the scan root passed to the scanner is /mnt,
        // with filteredPaths given separately.
        dir = "/mnt";
        
        // Sets the saved recommendation download time to 0 before the scan starts.
        ScanScheduler.saveRecommendationDownloadTime(0);
        Scanner.getInstance().startScanFrom(LibraryAccess.getDatabase(), dir, false, filteredPaths);
    }
    
}
