/*
 * Shows the local artists as a list and opens the catalog browser for a tapped artist.
 * onActivityCreated loads artist ids from the library database, wraps them in an ArtistAdapter and
 * registers this fragment as an album art change listener. onDatabaseChanged reloads the ids and
 * swaps in a new adapter while keeping the scroll position. A long press builds either an album or
 * an artist context menu. A time stamp kept in the shared PlaybackPosition singleton decides
 * whether this fragment, and not another one, handles the chosen item.
 */
package unnamed;

import android.support.v4.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.belmenix.common.AutoImageView;
import com.callevex.ptm.R;
import com.callevex.ptm.fragmentMusicCatalog.MusicCatalogBrowserActivity;

import java.util.LinkedList;

/**
 * Fragment with the artists.
 */

public final class ArtistsFragment extends ListFragment implements AlbumArtChangeListener,
        AdapterView.OnItemClickListener {
    /**
     * Replaced by onDatabaseChanged and released in onDestroyView.
     */
    private ArtistAdapter artistAdapter = null;
    /**
     * Artist ids in list order; list positions index straight into this list.
     */
    private LinkedList artistIds = null;
    /**
     * Artist whose menu was opened last, read by onContextItemSelected when albumId is null.
     */
    private  Long selectedArtistId = null;
    /**
     * Stamp written to PlaybackPosition when this fragment opens a menu; a different value there
     * later means a newer menu came from elsewhere.
     */
    private long contextMenuTime;
    /**
     * Non-null only while the open menu belongs to an album image; null selects the artist branch.
     */
    private  Long albumId;
    /**
     * Set after an album menu is built so that the next onCreateContextMenu call is skipped once.
     */
    private boolean suppressContextMenu = false;

    public ArtistsFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        return layoutinflater.inflate(R.layout.activity_artists, viewgroup, false);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Must run before the adapter is built, because the adapter is given artistIds.
        loadArtists();
        artistAdapter = new ArtistAdapter(getActivity(), this, artistIds);
        setListAdapter(artistAdapter);
        getListView().setOnItemClickListener(this);
        registerForContextMenu(getListView());
        // Removed in onDestroy, not in onDestroyView, so onDatabaseChanged must check for a view
        // before touching it.
        AlbumArtManager.getInstance().addChangeListener(this);
    }

    @Override
    public final void onDestroy() {
        AlbumArtManager.getInstance().removeChangeListener(this);
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        artistAdapter.release();
        super.onDestroyView();
    }

    private void loadArtists() {
        artistIds = LibraryAccess.getDatabase().getLocalArtistIds();
        Logger.debug("FragmentArtists", "fillDataEnd");
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // A position outside the id list, such as position 5 with five ids, is logged instead of
        // opened.
        if(i >= 0 && i < artistIds.size())
        {
            Long artistId = (Long)artistIds.get(i);
            Intent intent = new Intent(getActivity(), MusicCatalogBrowserActivity.class);
            Artist artist = LibraryAccess.getArtist(artistId);
            // The browser receives the artist's name, not its id.
            intent.putExtra("artist_name", artist.name);
            startActivity(intent);
            return;
        } else
        {
            Logger.warn("FragmentArtists", (new StringBuilder()).append("onItemClick OutOfBound: pos == ").append(i).append(" size = ").append(artistIds.size()).toString());
            return;
        }
    }

    @Override
    public final void onCreateContextMenu(ContextMenu contextmenu, View view, android.view.ContextMenu.ContextMenuInfo contextmenuinfo) {
        super.onCreateContextMenu(contextmenu, view, contextmenuinfo);
        Logger.debug("FragmentArtists", "Starting context menu..");
        // Thread CPU time in milliseconds; it serves only as a stamp that ties the later selection
        // to this menu.
        contextMenuTime = SystemClock.currentThreadTimeMillis();
        PlaybackPosition.getInstance().setPosition(contextMenuTime);
        android.widget.AdapterView.AdapterContextMenuInfo adaptercontextmenuinfo = (android.widget.AdapterView.AdapterContextMenuInfo)contextmenuinfo;
        // One call after an album menu is skipped and the flag is cleared, leaving albumId and the
        // album menu as they were.
        if(suppressContextMenu)
            suppressContextMenu = false;
        else
        if((view instanceof AutoImageView) && view.getTag() != null)
        {
            albumId = (Long)view.getTag();
            AlbumContextMenuHelper.buildContextMenu(getActivity(), contextmenu, albumId);
            Logger.debug("FragmentArtists", "Starting context menu for album");
            suppressContextMenu = true;
        } else
        if(adaptercontextmenuinfo.position >= 0 && adaptercontextmenuinfo.position < artistIds.size())
        {
            selectedArtistId = (Long)artistIds.get(adaptercontextmenuinfo.position);
            // Cleared so that onContextItemSelected takes the artist branch.
            albumId = null;
            ArtistContextMenuHelper.buildContextMenu(getActivity(), contextmenu, selectedArtistId);
            Logger.debug("FragmentArtists", "Starting context menu for artist");
        } else
        {
            // Out-of-range position: the menu is left empty.
            Logger.warn("FragmentArtists", (new StringBuilder()).append("onCreateContextMenu OutOfBound: pos == ").append(adaptercontextmenuinfo.position).append(" size = ").append(artistIds.size()).toString());
            return;
        }
    }

    @Override
    public final boolean onContextItemSelected(MenuItem menuitem) {
        boolean flag;
        // Menu selections can be offered to several fragments; only the one whose stamp matches
        // the latest menu handles it, and the others return false.
        if(PlaybackPosition.getInstance().getPosition() != contextMenuTime)
            flag = false;
        else {
            Logger.debug("FragmentArtists", "selected");
            if(albumId == null) {
                Artist artist = LibraryAccess.getArtist(selectedArtistId);
                Logger.debug("FragmentArtists", (new StringBuilder()).append("Handling context menu for artist: ").append(artist == null ? "NULL" : artist.name).toString());
                flag = ArtistContextMenuHelper.onContextItemSelected(getActivity(), menuitem, selectedArtistId);
            } else {
                flag = AlbumContextMenuHelper.onContextItemSelected(getActivity(), menuitem, albumId, null);
            }
        }
        return flag;
    }

    @Override
    public final void onActivityResult(int i, int j, Intent intent) {
        // Redraws the rows whenever a launched activity returns.
        artistAdapter.notifyDataSetChanged();
        super.onActivityResult(i, j, intent);
    }

    /**
     * Lets code outside this class register further views for this fragment's context menus, which
     * onCreateContextMenu then handles.
     */
    public final void registerContextMenu(View view) {
        registerForContextMenu(view);
    }

    @Override
    public final void onDatabaseChanged() {
        // Can be called before the activity exists or after onDestroyView until onDestroy removes
        // the listener; nothing is done then.
        if(getActivity() != null && getView() != null) {
            Logger.debug("FragmentArtists", "onDatabaseChanged in FragmentAritsts");
            loadArtists();
            // Scroll state is saved before the adapter swap and restored after it, so the list
            // keeps its position.
            Parcelable parcelable = getListView().onSaveInstanceState();
            artistAdapter = new ArtistAdapter(getActivity(), this, artistIds);
            setListAdapter(artistAdapter);
            getListView().onRestoreInstanceState(parcelable);
        }
    }
}
