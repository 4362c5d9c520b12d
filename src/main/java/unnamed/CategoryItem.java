package unnamed;

import com.callevex.ptm.R;

/**
 * Represents the item in the list of categories for the MusicLibraryFragment.
 * <p>
 * Icon is a resource (drawable)
 * title is a string
 */

final class CategoryItem {
    public String title;
    public int iconRes;
    final MusicLibraryFragment owner;

    /**
     * The default icon and empty title set here are overwritten by the arguments at once.
     */
    public CategoryItem(MusicLibraryFragment mf, String s, int i) {
        owner = mf;
        iconRes = R.drawable.ic_library_allsongs_default;
        title = "";
        title = s;
        iconRes = i;
    }
}
