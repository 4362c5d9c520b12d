/*
 * Shows the music library categories as a grid and routes each tap. onActivityCreated fills an
 * eight-item category list, and its order defines the positions that onItemClick switches on. The
 * first six open a pager page or a browser activity, the seventh checks the genres and may end the
 * activity, and the last opens a multi-choice dialog. The dialog edits selectedCategories in place
 * through ViewChoiceListener. ChoiceDismissListener then saves those flags to the default shared
 * preferences as a space-separated string, which loadSelectedCategories reads back.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.callevex.ptm.R;
import com.callevex.ptm.fragmentMusicCatalog.MusicCatalogBrowserActivity;
import com.callevex.ptm.fragmentMusicCatalog.MusicCatalogPagerActivity;

import java.util.LinkedList;

/**
 * Fragment showing the music library categories in a grid.
 */

public final class MusicLibraryFragment extends Fragment implements AdapterView.OnItemClickListener {
    private GridView gridView;
    private LinkedList categories = new LinkedList();
    private CategoryAdapter categoryAdapter;
    /**
     * One flag for each of the six categories shown in the chooser; shared with ViewChoiceListener
     * and ChoiceDismissListener.
     */
    boolean[] selectedCategories = null;
    private AlertDialog choiceDialog;
    /**
     * Set only by the one-argument constructor; with the no-argument constructor the pager is not
     * rebuilt after the chooser closes.
     */
    MusicCatalogPagerActivity pagerActivity = null;

    public MusicLibraryFragment(MusicCatalogPagerActivity pa) {
        pagerActivity = pa;
    }

    public MusicLibraryFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewgroup, Bundle bundle) {
        return inflater.inflate(R.layout.activity_library_music, viewgroup, false);
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        gridView = (GridView) getView().findViewById(R.id.library_music_gridview);
        gridView.setOnItemClickListener(this);
        // Cleared first so that a repeated onActivityCreated does not add the eight items twice.
        categories.clear();
        // The order of these eight items must match the positions in onItemClick and the first six
        // titles used by showCategoryChooser.
        categories.add(new CategoryItem(this, getString(R.string.title_artists), R.drawable.ic_library_artist_selector));
        categories.add(new CategoryItem(this, getString(R.string.title_albums), R.drawable.ic_library_albums_selector));
        categories.add(new CategoryItem(this, getString(R.string.title_playlists), R.drawable.ic_library_playlists_selector));
        categories.add(new CategoryItem(this, getString(R.string.title_genres), R.drawable.ic_library_genres_selector));
        categories.add(new CategoryItem(this, getString(R.string.title_category_all), R.drawable.ic_library_allsongs_selector));
        categories.add(new CategoryItem(this, getString(R.string.activitylibrarymusic_category_sdcard), R.drawable.ic_library_folders_selector));
        categories.add(new CategoryItem(this, getString(R.string.menu_store), R.drawable.ic_library_shop_selector));
        categories.add(new CategoryItem(this, getString(R.string.activitylibrarymusic_category_customize), R.drawable.ic_library_settings_selector));
        categoryAdapter = new CategoryAdapter(getActivity(), categories);
        gridView.setAdapter(categoryAdapter);
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        switch (i) {
            // Positions 0 to 5 open page types 1 to 6; for example, a tap on Genres at position 3
            // opens type 4.
            case 0:
                openCategory(1);
                break;

            case 1:
                openCategory(2);
                break;

            case 2:
                openCategory(3);
                break;

            case 3:
                openCategory(4);
                break;

            case 4:
                openCategory(5);
                break;

            case 5:
                openCategory(6);
                break;

            case 6:
                // If the current filter class is GenreSchema the activity just closes. Otherwise
                // it closes with result code 667 when the genre query returns at least one id, and
                // shows a toast when it returns none.
                if (CurrentFragmentTracker.getFilterClass() == GenreSchema.class)
                    getActivity().finish();
                else
                if (LibraryAccess.getDatabase().queryGenreIds((String) null, true).size() == 0) {
                    ToastHelper.createStyledToast(getActivity(), getString(R.string.filter_mode_remote_genres_empty), Toast.LENGTH_LONG).show();
                } else {
                    Logger.debug("TAG", (new StringBuilder()).append("Intent = ").append(getActivity().getIntent()).toString());
                    getActivity().setResult(667);
                    getActivity().finish();
                }
                break;

            case 7:
                showCategoryChooser();
                break;
        }
    }

    private void openCategory(int i) {
        MusicCatalogPagerActivity activity = (MusicCatalogPagerActivity) getActivity();
        // A page type the pager does not hold gives a negative index, and the category then opens
        // in a separate browser activity.
        int position = activity.getPagerAdapter().indexOfPageType(i);
        if (position >= 0) {
            // Pager and indicator are moved together so they show the same page.
            activity.pager.setCurrentItem(position);
            activity.indicator.setCurrentItem(position);
        } else {
            Intent intent = new Intent(getActivity(), MusicCatalogBrowserActivity.class);
            intent.putExtra(MusicCatalogBrowserActivity.browserDataExtra, i);
            startActivity(intent);
            return;
        }
    }

    private void showCategoryChooser() {
        // Room for six titles; the loop fills indices 0 to 5 from the first six of the eight
        // categories, leaving out the store and customize items.
        CharSequence charsequences[] = new CharSequence[6];
        for(int i = 0; i < categories.size() - 2; i++)
            charsequences[i] = ((CategoryItem)categories.get(i)).title;

        // The same array goes to the dialog and to ViewChoiceListener, so each toggle changes it
        // directly.
        selectedCategories = loadSelectedCategories();
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.select_horizontal_views);
        builder.setMultiChoiceItems(charsequences, selectedCategories, new ViewChoiceListener(this));
        choiceDialog = builder.create();
        choiceDialog.setOnDismissListener(new ChoiceDismissListener(this));
        if(!choiceDialog.isShowing())
            choiceDialog.show();
    }

    private boolean[] loadSelectedCategories() {
        boolean aflag[] = new boolean[6];
        String s = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString(getString(R.string.filebrowser_pref_pagerContentList), "");
        // The stored form looks like "1 0 1 1 0 0 "; split drops the trailing empty token and
        // leaves six parts.
        String as[] = s.split(" ");
        // Any other count, such as the single empty part of a missing preference, yields all six
        // flags false.
        if(as.length != aflag.length)
            return aflag;
        for(int i = 0; i < as.length; i++)
            try {
                // Only "1" counts as selected; an unparsable part stops the loop and returns the
                // flags read so far, with the rest false.
                aflag[i] = Integer.parseInt(as[i]) == 1;
            }
            catch(Exception exception) {
                return aflag;
            }

        return aflag;
    }

    // Stores the chosen categories as space separated 0/1 flags.
    static void saveSelectedCategories(MusicLibraryFragment fragment) {
        StringBuilder stringbuilder = new StringBuilder();
        // Every flag, the last included, is followed by a space.
        for(int i = 0; i < fragment.selectedCategories.length; i++)
            stringbuilder.append((new StringBuilder()).append(fragment.selectedCategories[i] ? "1" : "0").append(" ").toString());

        FragmentActivity fragmentactivity = fragment.getActivity();
        // Skipped when the fragment is no longer attached; the choices are then not stored.
        if(fragmentactivity != null)
        {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(fragmentactivity.getApplicationContext()).edit();
            editor.putString(fragment.getString(R.string.filebrowser_pref_pagerContentList), stringbuilder.toString());
            editor.commit();
        }
    }
}
