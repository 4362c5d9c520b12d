/*
 * Handles a click in the file browser list according to the clicked entry's type. For audio files,
 * every audio entry in the listing is turned into a track id, in list order. If the
 * "prefAddToQueueDefault" preference is off, the whole set is loaded as the queue starting at the
 * clicked track and the Main activity is opened. If it is on, only the clicked track is appended
 * and a toast is shown.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.Main;

import java.util.LinkedList;

final class FolderItemClickListener implements AdapterView.OnItemClickListener {
	final FileBrowserFragment fragment;
	
	FolderItemClickListener(final FileBrowserFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onItemClick(final AdapterView parent, final View view, final int position, final long rowId) {
		final FileItemCache item = (FileItemCache) fragment.entries.get(position);
		// type 0 opens the folder, type 2 plays or queues the audio files, type 1 shows the file details
		if (item.getType() == 0) {
			// The state is saved before showDirectory replaces the listing, so it describes the
			// folder being left.
			fragment.saveListState();
			fragment.showDirectory(item.getFile(), 0);
		} else if (item.getType() == 2) {
			final LinkedList<Long> fileIds = new LinkedList<Long>();
			int startPos = 0;
			for (int i = 0; i < fragment.entries.size(); i++) {
				if (((FileItemCache) fragment.entries.get(i)).getType() == 2) {
					if (i == position) {
						// startPos is the clicked file's index among the collected ids, taken
						// before its own add. With entries [folder, a, b] and b clicked, a gets
						// index 0 and startPos is 1, or 0 if a was skipped.
						startPos = fileIds.size();
					}
					
					String path = ((FileItemCache) fragment.entries.get(i)).getFile().getAbsolutePath();
					try {
						// The canonical path is preferred for the database lookup; if getting it
						// throws, the absolute path is kept.
						path = ((FileItemCache) fragment.entries.get(i)).getFile().getCanonicalPath();
					} catch (Exception e) {
						Logger.debug("FragmentFolders", "Exception while getting cannonical path");
					}
					
					String pathdb = path;
					Long id = LibraryAccess.getDatabase().getTrackIdByPath(pathdb);
					// A file not yet in the database is added and then looked up again. If adding
					// fails, that file is left out, and if it is the clicked file the click does
					// nothing.
					if (id == null) {
						if (!LibraryFsHelper.ensureFileInDatabase(pathdb)) {
							if (i == position) {
								return;
							}
							continue;
						} else {
							id = LibraryAccess.getDatabase().getTrackIdByPath(pathdb);
						}
					}
					
					fileIds.add(id);
				}
			}
		
			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(view.getContext());
			if (!preferences.getBoolean("prefAddToQueueDefault", false)) {
				MusicQueueProvider.getInstance().loadQueue(fileIds, startPos);
				fragment.startActivity(new Intent(fragment.getActivity(), Main.class));
			} else {
				MusicQueueProvider.getInstance().appendSong(fileIds.get(startPos));
				ToastHelper.makeToast(fragment.getActivity(), R.string.added_to_cur_queue, Toast.LENGTH_SHORT).show();
			}
		} else if (item.getType() == 1) {
			final FileDetailsDialog dialog = new FileDetailsDialog(fragment.getActivity(), item);
			dialog.show();
		}
	}
}
