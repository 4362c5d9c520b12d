/*
 * Lists the local genres and opens the catalog browser for the tapped genre. onActivityCreated
 * builds a GenreAdapter over the genre ids from the library database and makes this fragment the
 * click listener. The adapter's items are expected to be Long genre ids.
 */
package unnamed;

import android.support.v4.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.callevex.ptm.R;
import com.callevex.ptm.fragmentMusicCatalog.MusicCatalogBrowserActivity;

/**
 * Allows to create a genre fragment to pick the available genres.
 */
public final class GenresFragment extends ListFragment implements AdapterView.OnItemClickListener {

    public GenresFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        return layoutinflater.inflate(R.layout.activity_genres, viewgroup, false);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The id list is read once here, so later database changes do not refresh this list.
        GenreAdapter genreadapter = new GenreAdapter(getActivity(), LibraryAccess.getDatabase().getLocalGenreIds());
        setListAdapter(genreadapter);
        genreadapter.notifyDataSetChanged();
        getListView().setOnItemClickListener(this);
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        Intent intent = new Intent(getActivity(), MusicCatalogBrowserActivity.class);
        // The adapter item at the tapped position is the genre id; it is sent as a primitive long
        // under "genreid_id".
        Long genreId = (Long)getListAdapter().getItem(i);
        intent.putExtra("genreid_id", genreId.longValue());
        startActivity(intent);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
