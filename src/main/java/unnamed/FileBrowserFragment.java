/*
 * Shows one directory at a time as a list below a root folder, and lets the user open subfolders,
 * go back up and act on folders and tracks through context menus. onActivityCreated picks the root
 * and builds the shared FileEntry state (music-only flag, selection mode, filter hiding), then
 * calls showDirectory. showDirectory lists and filters the children into FileItemCache items,
 * replaces the adapter, sorts the items in place and selects a position. saveListState pushes the
 * scroll state before a subfolder is entered, and navigateUp pops it. PrefChangeListener and
 * FilterManager feed setting changes back into the same state and list the folder again.
 */
package unnamed;

import android.support.v4.app.ListFragment;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.Main;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class FileBrowserFragment extends ListFragment
{
    /**
     * Replaced on every showDirectory call; the previous adapter is released first, and the last
     * one is released in onDestroyView.
     */
    FileBrowserAdapter adapter;
    /**
     * Shared listing state: the directory shown plus the flags showDirectory uses to filter
     * children. PrefChangeListener edits it directly.
     */
    FileEntry browserState;
    /**
     * Entry that was long-pressed in onCreateContextMenu, read later by onContextItemSelected.
     */
    private FileItemCache selectedEntry;
    /**
     * Items of the directory shown; the adapter holds this same list and sortEntries reorders it
     * in place.
     */
    ArrayList entries;
    /**
     * Lower bound for navigation: navigateUp refuses parents whose path is shorter than this one,
     * and the path label is shown relative to it.
     */
    File rootDir;
    /**
     * Stack of FolderSavedState objects: saveListState pushes one and navigateUp pops one.
     */
    ItemList history;
    private TextView pathView;
    private FileSortComparator sorter;
    private String startPath;
    /**
     * List scroll state kept from onPause until the next onResume.
     */
    private Parcelable listState;
    private AdapterView.OnItemClickListener itemClickListener;
    
    /**
     * When true, items are obtained with the expanded flag and folder filtering is never switched
     * on.
     */
    boolean selectionMode;
    /**
     * Token stamped into PlaybackPosition when this fragment builds a context menu; selections are
     * handled only while the shared value still matches it.
     */
    private long contextMenuTime;
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener;

    public final boolean isSelectionMode() {
        return selectionMode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (arguments!=null) {
        	// Optional start folder; onActivityCreated uses it as the root only if it exists.
        	this.startPath = arguments.getString("rootPath");
        	this.selectionMode = arguments.getBoolean("selction_mode", false);
        }
    }
    
    /**
     * These defaults hold until onActivityCreated runs. The external storage directory stays the
     * root when the /mnt option is off.
     */
    public FileBrowserFragment() {
        super();
        adapter = null;
        entries = new ArrayList();
        rootDir = Environment.getExternalStorageDirectory();
        history = new ItemList();
        sorter = new FileSortComparator();
        startPath = null;
        listState = null;
        selectionMode = false;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View root = inflater.inflate(R.layout.activity_filebrowser, container, false);
    	return root;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
        // The preference listener is registered further down and unregistered in onDestroyView, so
        // each view lifetime registers it once.
        this.prefListener = new PrefChangeListener(this);
        this.itemClickListener = new FolderItemClickListener(this);
        
        final ListView list = this.getListView();
        list.setOnItemClickListener(itemClickListener);
        this.registerForContextMenu(list);

        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // With the /mnt option on (the default), the root is /mnt, or the parent of external
        // storage when /mnt does not exist.
        if (pref.getBoolean(getString(R.string.filebrowser_show_mnt_files), true)) {
            rootDir = new File("/mnt");
            if (!rootDir.exists()) {
                rootDir = Environment.getExternalStorageDirectory().getParentFile();
            }
        }
        if (startPath != null) {
            final File file = new File(startPath);
            if (file.exists()) {
                rootDir = file;
            }
        }
        final String storageState = Environment.getExternalStorageState();
        // These messages only inform the user and listing still proceeds. "shared" means the
        // storage is shared over USB, and any state other than mounted or mounted read-only gets
        // the no-card message.
        if ("shared".equals(storageState)) {
            ToastHelper.createStyledToast(getActivity(),
                    getString(R.string.filebrowseractivity_disable_usb_storage),
                    Toast.LENGTH_LONG).show();
        } else if ("mounted".equals(storageState) || "mounted_ro".equals(storageState)) {
        } else {
            ToastHelper.createStyledToast(getActivity(), getString(R.string.filebrowseractivity_no_sd_card),
                Toast.LENGTH_LONG).show();
        }
        pref.registerOnSharedPreferenceChangeListener(prefListener);
        // The path label is looked up in the activity's layout, not in this fragment's view.
        pathView = (TextView)getActivity().findViewById(R.id.filebrowser_path);
        // The filter paths must be loaded before the hidden flag below reads them.
        FilterManager.getInstance().loadFromPreferences(getActivity());
        final File root = rootDir;
        (browserState = new FileEntry()).selectable = pref.getBoolean(getString(R.string.filebrowser_pref_showmusiconly), true);
        browserState.expanded = selectionMode;
        (browserState).hidden = (!selectionMode && FilterManager.getInstance().isFilterEnabled() && FilterManager.getInstance().getFilteredPaths() != null && FilterManager.getInstance().getFilteredPaths().size() > 0);
        showDirectory(root, 0);
    }
    
    @Override
    public void onDestroyView() {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        pref.unregisterOnSharedPreferenceChangeListener(prefListener);
        if (adapter != null) {
            adapter.release();
        }
        super.onDestroyView();
    }
    
    /**
     * Pops the last saved state in every case, even when it then returns false because the parent
     * is above the root. On success it shows the parent folder and returns true.
     */
    public final boolean navigateUp() {
        FolderSavedState savedState = null;
        final ItemList history = this.history;
        if (history.items.size() > 0) {
            savedState = (FolderSavedState)history.items.get(history.items.size() - 1);
            history.items.remove(history.items.size() - 1);
        }
        final File parentFolder = browserState.file.getParentFile();
        // This compares path lengths, not ancestry. With root /mnt (4 chars), parent /mnt/sdcard
        // (11) passes, while parent / (1) fails and leaves the view unchanged.
        if (parentFolder != null && parentFolder.getAbsolutePath().length() >= rootDir.getAbsolutePath().length()) {
            if (savedState != null) {
                showDirectory(parentFolder, savedState.scrollPosition);
                // Applied after the new adapter is set, so the full saved scroll state overrides
                // the setSelection done inside showDirectory.
                getListView().onRestoreInstanceState(savedState.parcelableState);
            }
            else {
                showDirectory(parentFolder, 0);
            }
            return true;
        }
        return false;
    }
    
    /**
     * n is the position to select after listing. A path that is not a directory is ignored and the
     * current listing stays.
     */
    public final void showDirectory(File file, int n) {
        if (file.isDirectory()) {
            final FileEntry browserState = this.browserState;
            // The shared state is updated before listing, so later relists and PrefChangeListener
            // read the new folder.
            browserState.file = file;
        	final FileEntry folder = browserState;
        	final FragmentActivity ctx = this.getActivity();
        	ArrayList list = new ArrayList();
        	if (folder.file == null || folder.file.isDirectory()){
        		File[] children = folder.file.listFiles();
	            if (children != null) {
	                for (int i = 0; i < children.length; i++) {
	                    // When hidden is set, only children that FilterManager.isAllowed accepts
	                    // are kept; null items from obtain are dropped in the next check.
	                    if (children[i] != null && (!folder.hidden || FilterManager.getInstance().isAllowed(children[i]))) {
	                        final FileItemCache item = FileItemCache.obtain(ctx, children[i], folder.selectable, folder.expanded);
	                        // With selectable on, only types 0 and 2 survive. The context menu
	                        // treats type 0 with the folder menu and type 2 with track options.
	                        if (item != null && (!folder.selectable || (folder.selectable && (item.getType() == 0 || item.getType() == 2)))) {
	                            list.add(item);
	                        }
	                    }
	                }
	            }
        	} else {
        		list = null;
        	}
            entries = list;
            // The label is relative to the root. With root /mnt, folder /mnt/sdcard/Music shows
            // "/sdcard/Music"; the root itself leaves an empty string, which is shown as "/".
            final String path = browserState.file.getAbsolutePath().substring(rootDir.toString().length());
            pathView.setText(path.length() == 0 ? "/" : path);
            if (adapter != null) {
                adapter.release();
            }
            // The adapter gets the same list object that is sorted next, so the in-place sort
            // reorders what it displays before notifyDataSetChanged.
            adapter = new FileBrowserAdapter(getActivity(), getListView(), entries);
            setListAdapter(adapter);
            this.sortEntries(entries);
            setSelection(n);
            adapter.notifyDataSetChanged();
        }
    }

    // Remembers the current list position before entering a subfolder
    final void saveListState() {
        // Stores both the selected position and the full ListView state, so navigateUp can restore
        // either.
        final FolderSavedState savedState = new FolderSavedState(this, (byte) 0);
        savedState.parcelableState = getListView().onSaveInstanceState();
        savedState.scrollPosition = getSelectedItemPosition();
        history.items.add(savedState);
    }
    
    /**
     * Reads the sort method and direction from preferences on every call, so changes apply to the
     * next sort. Method 0 (unmatched setting) leaves the order as it is. The list is sorted in
     * place and the same list is returned.
     */
    final List sortEntries(final List list) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final String string = pref.getString(getString(R.string.filebrowser_pref_sortmethod), getString(R.string.filebrowser_pref_sortByTrackName));
        sorter.setSortFromPreference(getActivity(), string);
        sorter.setReversed(pref.getBoolean(this.getString(R.string.filebrowser_pref_sortreversed), false));
        final FileSortComparator fileSortComparator = sorter;
        if (fileSortComparator.getSortMethod() != 0) {
            Logger.debug("FragmentFolders", "Sort metohd: " + string);
            Collections.sort(list, fileSortComparator);
        }
        return list;
    }
    
    @Override
    public final void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        // Thread CPU time in milliseconds serves as the menu token; onContextItemSelected compares
        // the shared PlaybackPosition value against it.
        this.contextMenuTime = SystemClock.currentThreadTimeMillis();
        PlaybackPosition.getInstance().setPosition(this.contextMenuTime);
        final AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo)contextMenuInfo;
        Logger.debug("FragmentFolders", "Creating ContextMenu for " + view);
        this.selectedEntry = (FileItemCache)this.adapter.getItem(adapterContextMenuInfo.position);
        if (this.selectedEntry != null) {
            // A type 0 entry gets the folder menu only when it has music children; otherwise
            // nothing is added to the menu.
            if (this.selectedEntry.getType() == 0) {
                if (this.selectedEntry.getMusicChildren().size() > 0) {
                    final Activity activity = this.getActivity();
                    contextMenu.setHeaderTitle(activity.getString(R.string.title_options));
                    activity.getMenuInflater().inflate(R.menu.folder_context_menu, contextMenu);
                }
                else {
                    Logger.debug("FragmentFolders", "Aborting.. No songs in directory.");
                }
            }
            else {
                // A type 2 entry also gets track options keyed by its getDuration value. Every
                // entry that is not type 0 gets the file menu, with the file name as the header.
                if (this.selectedEntry.getType() == 2) {
                    TrackContextMenuHelper.buildContextMenu(this.getActivity(), contextMenu, view, this.selectedEntry.getDuration(), TrackContextMenuHelper.TYPE_LIBRARY);
                }
                this.getActivity().getMenuInflater().inflate(R.menu.folder_file_context_menu, contextMenu);
                contextMenu.setHeaderTitle(this.selectedEntry.getFile().getName());
            }
        }
    }
    
    @Override
    public final boolean onContextItemSelected(final MenuItem menuItem) {
        boolean b = true;
        // Only handle selections from the context menu this fragment created
        if (PlaybackPosition.getInstance().getPosition() != this.contextMenuTime) {
            b = false;
        }
        else {
            Logger.debug("FragmentFolders", "selected");
            if (this.selectedEntry.getType() == 0) {
                // The music children are sorted with the browser's current order, and each
                // non-null getDuration value is collected. All four queue actions use this list.
                final LinkedList sortedEntries = (LinkedList)this.sortEntries(this.selectedEntry.getMusicChildren());
                final LinkedList<Long> list = new LinkedList<Long>();
                final Iterator<FileItemCache> iterator = sortedEntries.iterator();
                while (iterator.hasNext()) {
                    final Long duration = iterator.next().getDuration();
                    if (duration != null) {
                        list.add(duration);
                    }
                }
                final Context activity = this.getActivity();
                final PlaylistDialogs playlistDialogs = new PlaylistDialogs();
                Logger.debug("MusicAlbumContextMenu", "itemID: " + menuItem.getItemId());
                // Unknown item ids return false at once. The four known ids do nothing when no
                // values were collected, but still report true.
                switch (menuItem.getItemId()) {
                    default: {
                        return false;
                    }
                    case R.id.folder_contex_play_now: {
                        if (list.size() > 0) {
                            // Replaces the queue starting at index 0, then opens Main.
                            MusicQueueProvider.getInstance().replaceQueue(list, 0);
                            activity.startActivity(new Intent(activity, Main.class));
                        }
                        break;
                    }
                    case R.id.folder_contex_play_as_next: {
                        if (list.size() > 0) {
                            MusicQueueProvider.getInstance().enqueueListAfterCurrent(list);
                            break;
                        }
                        break;
                    }
                    case R.id.folder_contex_add_to_queue: {
                        if (list.size() > 0) {
                            MusicQueueProvider.getInstance().appendList(list);
                            break;
                        }
                        break;
                    }
                    case R.id.folder_contex_add_to_playlist: {
                        if (list.size() > 0) {
                            // The dialog gets a copy of the collected list.
                            playlistDialogs.showPlaylistChooser(activity, (LinkedList)list.clone());
                            break;
                        }
                        break;
                    }
                }
            }
            else {
                // Track actions go to TrackContextMenuHelper first. The delete item is checked
                // only if the helper declines or the entry is not type 2.
                if (this.selectedEntry.getType() == 2) {
                    b = TrackContextMenuHelper.onContextItemSelected(this.getActivity(), menuItem, this.selectedEntry.getDuration(), -1L);
                }
                else {
                    b = false;
                }
                if (!b) {
                    final Context activity2 = this.getActivity();
                    final File file = this.selectedEntry.getFile();
                    switch (menuItem.getItemId()) {
                        default: {
                            b = false;
                            break;
                        }
                        case R.id.folder_file_delete: {
                            Logger.debug("MusicFileContextMenuHelper", "Deleting file: " + file.getAbsolutePath());
                            final Context applicationContext = activity2.getApplicationContext();
                            final AlertDialog.Builder builder = new AlertDialog.Builder(activity2);
                            // The file is removed only after the user confirms. DeleteFileListener
                            // gets the file, this fragment and the application context.
                            builder.setMessage(activity2.getString(R.string.filebrowser_file_delete_question)).setCancelable(false).setPositiveButton(activity2.getString(R.string.btn_yes), new DeleteFileListener(file, this, applicationContext)).setNegativeButton(activity2.getString(R.string.btn_no), new DismissDialogListener());
                            builder.create().show();
                            b = true;
                            break;
                        }
                    }
                }
            }
        }
        return b;
    }
    
    @Override
    public final void onActivityResult(final int n, final int n2, final Intent intent) {
        // Lists the current folder again after any returned activity, keeping the selected
        // position.
        showDirectory(browserState.file, getSelectedItemPosition());
        super.onActivityResult(n, n2, intent);
    }
    
    @Override
    public final void onPause() {
        // Saved here and restored once in onResume, then cleared so a later resume does not
        // reapply a stale state.
        this.listState = this.getListView().onSaveInstanceState();
        super.onPause();
    }
    
    @Override
    public final void onResume() {
        if (this.listState != null) {
            this.getListView().onRestoreInstanceState(this.listState);
            this.listState = null;
        }
        super.onResume();
    }
    
    /**
     * Unlike onActivityResult, this saves and restores the full ListView state around
     * showDirectory, so the scroll offset survives the adapter replacement.
     */
    public final void refreshList() {
        final Parcelable onSaveInstanceState = this.getListView().onSaveInstanceState();
        this.showDirectory(browserState.file, this.getSelectedItemPosition());
        this.getListView().onRestoreInstanceState(onSaveInstanceState);
    }
}
