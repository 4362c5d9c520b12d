/*
 * Reacts to preference changes by updating the browser fragment's shared state and listing its
 * folder again. Sort changes only re-sort the current entries in place. Music-only, filter and
 * /mnt root changes rebuild the listing with showDirectory and keep the selected position.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Environment;

import com.callevex.ptm.R;

import java.io.File;

final class PrefChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Fragment whose state this listener edits directly.
     */
    final FileBrowserFragment fragment;
    
    PrefChangeListener(final FileBrowserFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String s) {
        if (s.equals(this.fragment.getString(R.string.filebrowser_pref_sortmethod)) || s.equals(this.fragment.getString(R.string.filebrowser_pref_sortreversed))) {
            // The adapter holds this same entries list, so notifying it shows the new order
            // without listing again.
            this.fragment.sortEntries(this.fragment.entries);
            this.fragment.adapter.notifyDataSetChanged();
        }
        if (s.equals(this.fragment.getString(R.string.filebrowser_pref_showmusiconly))) {
            this.fragment.browserState.selectable = sharedPreferences.getBoolean(this.fragment.getString(R.string.filebrowser_pref_showmusiconly), true);
            this.fragment.showDirectory(this.fragment.browserState.file, this.fragment.getSelectedItemPosition());
        }
        if (s.equals(this.fragment.getString(R.string.filebrowser_pref_enablefilter)) || s.equals(this.fragment.getString(R.string.filebrowser_pref_filterlistvalues))) {
            FilterManager.getInstance().loadFromPreferences(this.fragment.getActivity());
            if (!this.fragment.selectionMode) {
                // Here hidden follows only the enable flag; in selection mode the flag is left
                // unchanged and the folder is not listed again.
                this.fragment.browserState.hidden = FilterManager.getInstance().isFilterEnabled();
                this.fragment.showDirectory(this.fragment.browserState.file, this.fragment.getSelectedItemPosition());
            }
        }
        if (s.equals(this.fragment.getString(R.string.filebrowser_show_mnt_files))) {
            if (sharedPreferences.getBoolean(this.fragment.getString(R.string.filebrowser_show_mnt_files), true)) {
                // Root selection mirrors onActivityCreated; switching the option off restores the
                // external storage directory as the root.
                this.fragment.rootDir = new File("/mnt");
                if (!this.fragment.rootDir.exists()) {
                    this.fragment.rootDir = Environment.getExternalStorageDirectory().getParentFile();
                }
            }
            else {
                this.fragment.rootDir = Environment.getExternalStorageDirectory();
            }
            // If the current folder is now shorter than the root, the view jumps to the root. For
            // example, at /mnt with new root /mnt/sdcard, 4 < 11.
            if (this.fragment.browserState.file.getAbsolutePath().length() < this.fragment.rootDir.getAbsolutePath().length()) {
                this.fragment.showDirectory(this.fragment.rootDir, this.fragment.getSelectedItemPosition());
            }
            else {
                this.fragment.showDirectory(this.fragment.browserState.file, this.fragment.getSelectedItemPosition());
            }
        }
    }
}
