/*
 * Helpers that build the list of directories to search for playlists.
 */
package unnamed;

import android.os.Environment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public final class PlaylistPaths {
	
	public static LinkedList addPlaylistDirs (final LinkedList query) {
		
		// The clone is a new list, so adding the playlist folders leaves the caller's list
		// unchanged. A folder already in the list is not added twice.
		final LinkedList paths = (LinkedList) query.clone();
		final LinkedList playlists = new LinkedList();
		
		playlists.add (Environment.getExternalStorageDirectory() + "/playlists/");
		playlists.add (Environment.getExternalStorageDirectory() + "/playlists/hidden/");
		
		for (String path: (LinkedList<String>) playlists) {			
			if (paths.contains (path) == false) {
				paths.add (path);
			}
		}
		
		return paths;
		
	}
	
	public static LinkedList removeSubPaths (final LinkedList query) {
		
		final LinkedList paths = new LinkedList();
		 
		final ArrayList list = new ArrayList();
		
		// make every path start with a slash
		for (String path: (LinkedList<String>) query) {
			if (path.startsWith ("/") != false) {
				list.add (path);
			} else {
				list.add ("/" + path);
			}
		}
		
		// The storage root is added too, so it is dropped whenever any query path lies under it.
		list.add (Environment.getExternalStorageDirectory().getAbsolutePath());
		
		Collections.sort (list);
		
		for (int i = 0; i < (int) list.size(); i++) {
			
			final String one = (String) list.get (i);
			
			boolean skip = false;
			
			// a path is dropped when a later path in sorted order starts with it
			for (int j = i + 1; j < (int) list.size(); j++) {
				
				// Matching is a plain string prefix check, so the shorter, parent path is the one
				// removed. For example, "/sdcard" is dropped because of "/sdcard/music". Of two
				// identical entries only the last is kept.
				if (((String) list.get (j)).startsWith (one) != false) {
					skip = true;
					break;
				}
				
			}
			
			if (skip == false) {
				paths.add (one);
			}
			
		}
		
		return paths;
		
	}
	
}
