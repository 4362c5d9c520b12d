/*
 * Keeps the folder paths the browser's filter allows in one process-wide instance, as a map from
 * absolute path to FilterEntry. loadFromPreferences rebuilds the map from folder filters stored in
 * the library database and reads the enable flag from preferences. addDirectory and
 * removeDirectory edit the map in memory, and commit replaces the stored filters with the map's
 * keys. isAllowed decides per file: a file is allowed when its own path is stored, or when its
 * nearest stored ancestor has no recorded children.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.callevex.ptm.R;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public final class FilterManager
{
    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static FilterManager instance = null;
    private boolean filterEnabled = false;
    /**
     * Keys are absolute paths, each mapped to its FilterEntry.
     */
    private HashMap filterMap = null;
    /**
     * Path separator used when checking for children and when stopping the upward walk in
     * addDirectory.
     */
    private String separator;
    
    private FilterManager() {
        this.filterMap = new HashMap();
        this.separator = "/";
    }
    
    public static FilterManager getInstance() {
        if (FilterManager.instance == null) {
            FilterManager.instance = new FilterManager();
        }
        return FilterManager.instance;
    }
    
    public final void loadFromPreferences(final Context context) {
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final LibraryCore database = LibraryAccess.getDatabase();
        final LinkedList<String> list = new LinkedList<String>();
        final Iterator<FolderFilter> iterator = database.getFolderFilters().iterator();
        while (iterator.hasNext()) {
            list.add(iterator.next().path);
        }
        this.rebuildFilters(list);
        // The enable flag comes from preferences and defaults to off; the paths come from the
        // database.
        this.filterEnabled = defaultSharedPreferences.getBoolean(context.getString(R.string.filebrowser_pref_enablefilter), false);
    }
    
    public final boolean isFilterEnabled() {
        return this.filterEnabled;
    }
    
    public final LinkedList getFilteredPaths() {
        // Copies the keys into a new list, so editing the result leaves the map unchanged.
        final LinkedList<String> list = new LinkedList<String>();
        if (this.filterMap != null) {
            final Iterator<String> iterator = this.filterMap.keySet().iterator();
            while (iterator.hasNext()) {
                list.add(iterator.next());
            }
        }
        return list;
    }
    
    /**
     * For each path, records as children the other paths that start with it. The prefix must end
     * at a separator, so "/a/b" does not count "/a/bc" as a child.
     */
    private void rebuildFilters(final LinkedList<String> list) {
        this.filterMap = new HashMap();
        final Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            final FilterEntry filterEntry = new FilterEntry(this, (byte)0);
            filterEntry.path = iterator.next();
            filterEntry.children = new LinkedList();
            final Iterator<String> iterator2 = list.iterator();
            while (iterator2.hasNext()) {
                if (iterator2 == iterator) {
                    iterator2.next();
                    Logger.debug("FilterManager", "Iterators are equal!");
                }
                else {
                    final String s = iterator2.next();
                    final String path = filterEntry.path;
                    // Paths below this entry's path are its children
                    if (path.length() < s.length() && path.equals(s.substring(0, path.length()))
                            && (path.endsWith(this.separator) || s.startsWith(this.separator, path.length()))) {
                        filterEntry.children.add(s);
                    }
                }
            }
            this.filterMap.put(filterEntry.path, filterEntry);
        }
    }
    
    /**
     * Walks upward from the file. With /mnt/sdcard (child /mnt/sdcard/Music) and /mnt/sdcard/Music
     * stored, /mnt/sdcard/Music/a.mp3 reaches Music, which has no children, so true.
     * /mnt/sdcard/Other reaches /mnt/sdcard, which has children, so false.
     */
    public final boolean isAllowed(File file) {
        FilterEntry filterEntry;
        do {
            final String absolutePath = file.getAbsolutePath();
            if (this.filterMap.get(absolutePath) != null) {
                return true;
            }
            file = file.getParentFile();
            // Reaching the filesystem root without any stored ancestor rejects the file.
            if (file == null) {
                return false;
            }
            filterEntry = (FilterEntry) this.filterMap.get(file.getAbsolutePath());
        } while (filterEntry == null);
        return filterEntry.children.size() == 0;
    }
    
    /**
     * Adds the folder and each of its ancestors, linking each ancestor to the path below it. It
     * stops at the first ancestor already present, after linking it to the path below it.
     */
    public final void addDirectory(final File file) {
        String s = null;
        File file2 = file;
        String absolutePath;
        // Adding /mnt/sdcard/Music to an empty map stores it, then /mnt/sdcard, /mnt and "/", each
        // linked to the path below it. The loop stops after "/", whose length is not greater than
        // the separator's.
        do {
            absolutePath = file2.getAbsolutePath();
            // An existing entry only gains the link to the path below, and the walk ends there.
            if (this.filterMap.get(absolutePath) != null) {
                if (s != null) {
                    ((FilterEntry) this.filterMap.get(absolutePath)).children.add(s);
                }
                Logger.debug("FilterManager", "Dir:  " + absolutePath + " already in list");
                return;
            }
            Logger.debug("FilterManager", "adding dir: " + absolutePath);
            final FilterEntry filterEntry = new FilterEntry(this, (byte)0);
            filterEntry.path = absolutePath;
            filterEntry.children = new LinkedList();
            if (s != null) {
                filterEntry.children.add(s);
            }
            this.filterMap.put(filterEntry.path, filterEntry);
            file2 = file2.getParentFile();
            s = filterEntry.path;
        } while (absolutePath != null && absolutePath.length() > this.separator.length());
    }
    
    /**
     * Removes the entry and, recursively, every child listed under it. An ancestor left without
     * listed children would allow its whole tree, so it goes too.
     */
    public final void removeDirectory(String s) {
        final FilterEntry filterEntry = (FilterEntry) this.filterMap.get(s);
        if (filterEntry != null) {
            Logger.debug("FilterManager", "Removing: " + filterEntry.path);
            this.filterMap.remove(filterEntry.path);
            final Iterator<String> iterator = filterEntry.children.iterator();
            while (iterator.hasNext()) {
                s = iterator.next();
                this.removeDirectory(s);
            }
            // Example: with only "/", /mnt and /mnt/sdcard chained, removing /mnt/sdcard empties
            // /mnt, which is removed; that in turn empties "/", which is removed too.
            for (File parent = new File(filterEntry.path).getParentFile(); parent != null; parent = parent.getParentFile()) {
                final FilterEntry ancestor = (FilterEntry) this.filterMap.get(parent.getAbsolutePath());
                if (ancestor != null && ancestor.children.remove(filterEntry.path) && ancestor.children.isEmpty()) {
                    this.removeDirectory(ancestor.path);
                }
            }
        }
    }
    
    /**
     * Stored filters are cleared before the map's keys are written, so the stored set follows the
     * map, including ancestors such as "/" added by addDirectory.
     */
    public final void commit() {
        Logger.debug("FilterManager", "commiting..");
        final LinkedList<String> list = new LinkedList<String>();
        list.addAll(this.filterMap.keySet());
        LibraryAccess.getDatabase().clearFolderFilters();
        LibraryAccess.getDatabase().addFolderFilters(list);
        Logger.debug("FilterManager", "commited");
    }
    
    public final boolean containsPath(final String s) {
        return this.filterMap.containsKey(s);
    }
}
