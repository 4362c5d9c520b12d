/*
 * When the category chooser closes, stores the chosen flags and, if the fragment has a pager
 * activity, rebuilds that activity's pager.
 */
package unnamed;

import android.content.DialogInterface;

final class ChoiceDismissListener implements DialogInterface.OnDismissListener {

    final MusicLibraryFragment fragment;
    ChoiceDismissListener(MusicLibraryFragment musiclibraryfragment) {
        fragment = musiclibraryfragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialoginterface) {
        MusicLibraryFragment.saveSelectedCategories(fragment);
        if(fragment.pagerActivity != null)
            fragment.pagerActivity.setupPager();
    }
}
