/*
 * Copies each checkbox toggle in the category chooser into the fragment's selectedCategories,
 * where i is the index of the item.
 */
package unnamed;

import android.content.DialogInterface;

final class ViewChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final MusicLibraryFragment fragment;
    ViewChoiceListener(MusicLibraryFragment musiclibraryfragment) {
        fragment = musiclibraryfragment;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i, boolean flag) {
        fragment.selectedCategories[i] = flag;
    }
}
