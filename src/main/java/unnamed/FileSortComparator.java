/*
 * Orders FileItemCache entries for the file browser by one of seven methods chosen from a
 * preference string. Method 0 makes every pair compare equal, and sortEntries skips sorting for
 * it. Methods 1 to 7 each put type 0 entries before all others. Methods 4 to 7 look up each
 * entry's library Track, put entries with a track before those without, and fall back to the
 * case-insensitive file name when neither has one. The reversed flag negates the final result, so
 * it flips the type 0 first rule as well.
 */
package unnamed;

import android.content.Context;

import com.callevex.ptm.R;

import java.util.Comparator;

public final class FileSortComparator implements Comparator {
    /**
     * Holds 0 to 7 as set by setSortFromPreference; with 0, compare returns 0 for every pair.
     */
    private int sortMethod;
    /**
     * When true, every comparison result is negated at the end.
     */
    private boolean reversed;

    public FileSortComparator() {
        super();
        this.sortMethod = 0;
        this.reversed = false;
    }

    @Override
    public final int compare(final Object o, final Object o2) {
        // Both arguments are cast to FileItemCache; any other type throws ClassCastException.
        final FileItemCache fileItemCache = (FileItemCache) o;
        final FileItemCache fileItemCache2 = (FileItemCache) o2;
        int n = 0;
        switch (this.sortMethod) {
            case 1:
                if (fileItemCache.getType() == 0 && fileItemCache2.getType() != 0) {
                    n = -1;
                    break;
                } else if (fileItemCache.getType() != 0 && fileItemCache2.getType() == 0) {
                    n = 1;
                    break;
                } else {
                    // The case-insensitive name decides, so "b.mp3" sorts after "A.mp3".
                    n = fileItemCache.getFile().getName().compareToIgnoreCase(fileItemCache2.getFile().getName());
                    break;
                }
            case 2:
                if (fileItemCache.getType() == 0 && fileItemCache2.getType() != 0) {
                    n = -1;
                    break;
                } else if (fileItemCache.getType() != 0 && fileItemCache2.getType() == 0) {
                    n = 1;
                    break;
                } else {
                    // A higher type value comes first: for first type 2 and second type 1, n = 1 -
                    // 2 = -1, so the type 2 entry leads. Equal types fall back to the name.
                    n = fileItemCache2.getType() - fileItemCache.getType();
                    if (n == 0) {
                        n = fileItemCache.getFile().getName().compareToIgnoreCase(fileItemCache2.getFile().getName());
                    }
                    break;
                }
            case 3: {
                // Two type 0 entries pass both checks and are ordered by size too, not by name.
                if (fileItemCache.getType() == 0 && fileItemCache2.getType() != 0) {
                    n = -1;
                    break;
                }
                if (fileItemCache.getType() != 0 && fileItemCache2.getType() == 0) {
                    n = 1;
                    break;
                }
                // The lengths are compared as longs, so smaller files sort first.
                n = Long.compare(fileItemCache.getFile().length(), fileItemCache2.getFile().length());
                if (n == 0) {
                    n = fileItemCache.getFile().getName().compareToIgnoreCase(fileItemCache2.getFile().getName());
                }
                break;
            }
            case 4: {
                if (fileItemCache.getType() == 0 && fileItemCache2.getType() != 0) {
                    n = -1;
                    break;
                }
                if (fileItemCache.getType() != 0 && fileItemCache2.getType() == 0) {
                    n = 1;
                    break;
                }
                // Two type 0 entries skip the library lookup and compare by name.
                if (fileItemCache.getType() == 0 && fileItemCache2.getType() == 0) {
                    n = fileItemCache.getFile().getName().compareToIgnoreCase(fileItemCache2.getFile().getName());
                    break;
                }
                // Each entry's getDuration value is the key passed to LibraryAccess.getTrack. An
                // entry without a Track sorts after one that has a Track.
                final Track track = LibraryAccess.getTrack(fileItemCache.getDuration());
                final Track track2 = LibraryAccess.getTrack(fileItemCache2.getDuration());
                if (track != null && track2 == null) {
                    n = -1;
                    break;
                }
                if (track == null && track2 != null) {
                    n = 1;
                    break;
                }
                if (track == null && track2 == null) {
                    n = fileItemCache.getFile().getName().compareToIgnoreCase(fileItemCache2.getFile().getName());
                    break;
                }
                // Track names compare case-sensitively, unlike the file-name fallback.
                n = track.name.compareTo(track2.name);
                break;
            }
            case 5: {
                if (fileItemCache.getType() == 0 && fileItemCache2.getType() != 0) {
                    n = -1;
                    break;
                }
                if (fileItemCache.getType() != 0 && fileItemCache2.getType() == 0) {
                    n = 1;
                    break;
                }
                if (fileItemCache.getType() == 0 && fileItemCache2.getType() == 0) {
                    n = fileItemCache.getFile().getName().compareToIgnoreCase(fileItemCache2.getFile().getName());
                    break;
                }
                final Track track3 = LibraryAccess.getTrack(fileItemCache.getDuration());
                final Track track4 = LibraryAccess.getTrack(fileItemCache2.getDuration());
                if (track3 != null && track4 == null) {
                    n = -1;
                    break;
                }
                if (track3 == null && track4 != null) {
                    n = 1;
                    break;
                }
                if (track3 == null && track4 == null) {
                    n = fileItemCache.getFile().getName().compareToIgnoreCase(fileItemCache2.getFile().getName());
                    break;
                }
                // The artist is reached through the track's album; names compare case-sensitively.
                n = track3.album.artist.name.compareTo(track4.album.artist.name);
                break;
            }
            case 6: {
                if (fileItemCache.getType() == 0 && fileItemCache2.getType() != 0) {
                    n = -1;
                    break;
                }
                if (fileItemCache.getType() != 0 && fileItemCache2.getType() == 0) {
                    n = 1;
                    break;
                }
                if (fileItemCache.getType() == 0 && fileItemCache2.getType() == 0) {
                    n = fileItemCache.getFile().getName().compareToIgnoreCase(fileItemCache2.getFile().getName());
                    break;
                }
                final Track track5 = LibraryAccess.getTrack(fileItemCache.getDuration());
                final Track track6 = LibraryAccess.getTrack(fileItemCache2.getDuration());
                if (track5 != null && track6 == null) {
                    n = -1;
                    break;
                }
                if (track5 == null && track6 != null) {
                    n = 1;
                    break;
                }
                if (track5 == null && track6 == null) {
                    n = fileItemCache.getFile().getName().compareToIgnoreCase(fileItemCache2.getFile().getName());
                    break;
                }
                // Album names compare case-sensitively.
                n = track5.album.name.compareTo(track6.album.name);
                break;
            }
            case 7: {
                if (fileItemCache.getType() == 0 && fileItemCache2.getType() != 0) {
                    n = -1;
                    break;
                }
                if (fileItemCache.getType() != 0 && fileItemCache2.getType() == 0) {
                    n = 1;
                    break;
                }
                if (fileItemCache.getType() == 0 && fileItemCache2.getType() == 0) {
                    n = fileItemCache.getFile().getName().compareToIgnoreCase(fileItemCache2.getFile().getName());
                    break;
                }
                final Track track7 = LibraryAccess.getTrack(fileItemCache.getDuration());
                final Track track8 = LibraryAccess.getTrack(fileItemCache2.getDuration());
                if (track7 != null && track8 == null) {
                    n = -1;
                    break;
                }
                if (track7 == null && track8 != null) {
                    n = 1;
                    break;
                }
                if (track7 == null && track8 == null) {
                    n = fileItemCache.getFile().getName().compareToIgnoreCase(fileItemCache2.getFile().getName());
                    break;
                }
                // The duration difference is cast to int, so a gap beyond the int range can wrap.
                n = (int) (track7.duration - track8.duration);
                break;
            }
        }
        // Negation is applied after the method has decided, so reversed order also moves type 0
        // entries to the end and lists larger files first.
        if (this.reversed) {
            n *= -1;
        }
        return n;
    }

    public final void setReversed(final boolean reversed) {
        this.reversed = reversed;
    }

    public final int getSortMethod() {
        return this.sortMethod;
    }

    /**
     * Matches s against the localized preference values; any unmatched string gives 0, which turns
     * sorting off. A null s throws NullPointerException.
     */
    public final void setSortFromPreference(final Context context, final String s) {
        if (s.equals(context.getString(R.string.filebrowser_pref_sortByName))) {
            this.sortMethod = 1;
        } else if (s.equals(context.getString(R.string.filebrowser_pref_sortByType))) {
            this.sortMethod = 2;
        } else if (s.equals(context.getString(R.string.filebrowser_pref_sortBySize))) {
            this.sortMethod = 3;
        } else if (s.equals(context.getString(R.string.filebrowser_pref_sortByTrackName))) {
            this.sortMethod = 4;
        } else if (s.equals(context.getString(R.string.filebrowser_pref_sortByArtist))) {
            this.sortMethod = 5;
        } else if (s.equals(context.getString(R.string.filebrowser_pref_sortByAlbum))) {
            this.sortMethod = 6;
        } else if (s.equals(context.getString(R.string.filebrowser_pref_sortByTime))) {
            this.sortMethod = 7;
        } else {
            this.sortMethod = 0;
        }
    }
}
