/*
 * Lists playlists, starting with special entries marked by negative ids (recents, most played,
 * optionally rating, and the current queue), followed by the database playlists.
 * buildSpecialPlaylists both maps those ids to titles and appends them to playlistIds, so it must
 * run right after playlistIds is reset and before the stored ids are added; onActivityCreated and
 * PlaylistsRefresher follow that order. A tap opens a screen chosen by id, and a long press on a
 * stored playlist offers to play it, enqueue it, copy it or delete it. Library and album art
 * changes rebuild the list on the UI thread through PlaylistsRefresher.
 */
package unnamed;

import android.support.v4.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.callevex.ptm.R;
import com.callevex.ptm.fragmentMusicCatalog.ActivityPlayListCurrentQueue;
import com.callevex.ptm.fragmentMusicCatalog.ActivityPlayListSpecials;
import com.callevex.ptm.fragmentMusicCatalog.ActivityPlayListTracks;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * FragmentPlaylist shows playlists.
 */

public final class PlaylistsFragment extends ListFragment implements AlbumArtChangeListener,
        LibraryListener, AdapterView.OnItemClickListener {
    PlaylistAdapter playlistAdapter = null;
    /**
     * Special ids first, then database ids; replaced, not cleared, on each rebuild, and indexed
     * directly by list position.
     */
    LinkedList playlistIds;
    private PlaylistDialogs playlistChooser = null;
    /**
     * These flags decide which optional special entries appear; with the defaults the list starts
     * -1, -2, -4.
     */
    private boolean showRecents = true;
    private boolean showMostPlayed = true;
    private boolean showRating = false;
    /**
     * Stamp shared through the PlaybackPosition singleton, so that only this fragment's latest
     * menu is handled.
     */
    private long contextMenuTime;
    /**
     * Set only for stored playlists, since special ids get no menu items.
     */
    private long selectedPlaylistId;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        return layoutinflater.inflate(R.layout.activity_playlists, viewgroup, false);
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Registered here and removed in onDestroy; library changes reach onDatabaseChanged.
        LibraryAccess.getDatabase().addListener(this);
        getListView().setOnItemClickListener(this);
        // Must exist before buildSpecialPlaylists, which appends to it.
        playlistIds = new LinkedList();
        HashMap hashmap = buildSpecialPlaylists();
        playlistIds.addAll(LibraryAccess.getDatabase().getPlaylistIds());
        playlistAdapter = new PlaylistAdapter(getActivity(), playlistIds, hashmap);
        setListAdapter(playlistAdapter);
        playlistChooser = new PlaylistDialogs();
        registerForContextMenu(getListView());
        AlbumArtManager.getInstance().addChangeListener(this);
    }

    @Override
    public final void onDestroy() {
        LibraryAccess.getDatabase().removeListener(this);
        AlbumArtManager.getInstance().removeChangeListener(this);
        super.onDestroy();
    }

    final HashMap buildSpecialPlaylists() {
        HashMap hashmap = new HashMap();
        // Each enabled entry puts its title in the map and its id in playlistIds; with the
        // defaults, -1 and then -2 are appended.
        if (showRecents) {
            hashmap.put(Long.valueOf(-1L), StringUtil.getStringSafe(this, R.string.activityplaylists_special_playlist_recents));
            playlistIds.add(Long.valueOf(-1L));
        }
        if (showMostPlayed) {
            hashmap.put(Long.valueOf(-2L), StringUtil.getStringSafe(this, R.string.activityplaylists_special_playlist_mostlyplayed));
            playlistIds.add(Long.valueOf(-2L));
        }
        if (showRating) {
            hashmap.put(Long.valueOf(-3L), StringUtil.getStringSafe(this, R.string.activityplaylists_special_playlist_rating));
            playlistIds.add(Long.valueOf(-3L));
        }
        // The queue entry is always present and always last among the special ones.
        hashmap.put(Long.valueOf(-4L), StringUtil.getStringSafe(this, R.string.title_category_queue));
        playlistIds.add(Long.valueOf(-4L));
        return hashmap;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l1) {
        // The position indexes playlistIds; each negative id picks a special screen, and any other
        // id opens that playlist's tracks.
        long l2 = ((Long) playlistIds.get(i)).longValue();
        if (l2 == -1L) {
            Intent intent = new Intent(getActivity(), ActivityPlayListSpecials.class);
            intent.putExtra("playlistType", 0);
            intent.putExtra("screen_name", getString(R.string.activityplaylists_special_playlist_recents));
            startActivity(intent);
        }
        else if (l2 == -2L) {
            Intent intent = new Intent(getActivity(), ActivityPlayListSpecials.class);
            intent.putExtra("playlistType", 2);
            intent.putExtra("screen_name", getString(R.string.activityplaylists_special_playlist_mostlyplayed));
            startActivity(intent);
        }
        else if (l2 == -3L) {
            Intent intent = new Intent(getActivity(), ActivityPlayListSpecials.class);
            intent.putExtra("playlistType", 4);
            intent.putExtra("screen_name", getString(R.string.activityplaylists_special_playlist_rating));
            startActivity(intent);
        }
        else if (l2 == -4L) {
            startActivity(new Intent(getActivity(), ActivityPlayListCurrentQueue.class));
        }
        else {
            Intent intent = new Intent(getActivity(), ActivityPlayListTracks.class);
            intent.putExtra("playlist_id", l2);
            startActivity(intent);
        }
    }

    @Override
    public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo info) {
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo;
        super.onCreateContextMenu(contextMenu, view, info);
        // The stamp is written before the early return, so a long press on a special entry still
        // marks this fragment's menu as the latest.
        contextMenuTime = SystemClock.currentThreadTimeMillis();
        PlaybackPosition.getInstance().setPosition(contextMenuTime);
        adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) info;
        // Special entries have negative ids and return with an empty menu, so no item can be
        // chosen for them.
        if(((Long)playlistIds.get(adapterContextMenuInfo.position)).longValue() < 0L) return;
        selectedPlaylistId = ((Long)playlistIds.get(adapterContextMenuInfo.position)).longValue();
        contextMenu.setHeaderTitle(getString(R.string.title_options));
        getActivity().getMenuInflater().inflate(R.menu.playlist_context_menu, contextMenu);
        Logger.debug("FragmentPlaylist", "context menu created");
        return;
    }

    @Override
    public final boolean onContextItemSelected(MenuItem menuItem) {
        boolean result = true;
        // Selections can be offered to several fragments; a stamp mismatch returns false so that
        // the fragment that built the menu can handle it.
        if (PlaybackPosition.getInstance().getPosition() != contextMenuTime)
            result = false;
        else {
            Logger.debug("FragmentPlaylist", "context menu selected");
            switch(menuItem.getItemId()) {
                case R.id.playlist_context_menu_play:
                    // Track ids ordered by "Playlist_set._id"; a null or empty list leaves the
                    // queue untouched.
                    LinkedList list = LibraryAccess.getDatabase().getPlaylistTrackIds(selectedPlaylistId, "Playlist_set._id");
                    if(list != null && list.size() > 0) {
                        // A shallow copy is passed so the queue gets its own list; it replaces the
                        // queue starting at index 0.
                        MusicQueueProvider.getInstance().replaceQueueInternal((LinkedList<Long>) list.clone(), 0, true);
                        ToastHelper.makeToast(getActivity(), R.string.added_to_cur_queue, Toast.LENGTH_SHORT).show();
                        onDatabaseChanged();
                    }
                    break;

                case R.id.playlist_context_menu_add_to_current_playing_queue:
                    LinkedList list1 = LibraryAccess.getDatabase().getPlaylistTrackIds(selectedPlaylistId, "Playlist_set._id");
                    if(list1 != null && list1.size() > 0) {
                        // Appends the tracks to the end of the current queue instead of replacing
                        // it.
                        MusicQueueProvider.getInstance().appendList((LinkedList<Long>) list1.clone());
                        ToastHelper.makeToast(getActivity(), R.string.added_to_cur_queue, Toast.LENGTH_SHORT).show();
                        onDatabaseChanged();
                    }
                    break;

                case R.id.playlist_context_menu_add_to_other:
                    // The chooser receives a copy of this playlist's track ids to add to another
                    // playlist.
                    playlistChooser.showPlaylistChooser(getActivity(), (LinkedList<Long>) LibraryAccess.getDatabase().getPlaylistTrackIds(selectedPlaylistId, "Playlist_set._id").clone());
                    onDatabaseChanged();
                    break;

                case R.id.playlist_context_menu_remove_playlist:
                    // The activity is captured once and reused for the toast.
                    Context context = getActivity();
                    Playlist playlist = LibraryAccess.getDatabase().getPlaylist(Long.valueOf(selectedPlaylistId));
                    // Delete the playlist file as well, if it has one
                    if (playlist != null && playlist.path != null && playlist.path.length() > 0) {
                        // Only an existing file is deleted; a missing one is skipped.
                        File file = new File(playlist.path);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    // The database entry is removed after the file, and then the list is rebuilt.
                    LibraryAccess.getDatabase().clearPlaylist(selectedPlaylistId, true);
                    ToastHelper.createStyledToast(context, context.getString(R.string.playlistdialogs_playlist_has_been_deleted), Toast.LENGTH_SHORT).show();
                    onDatabaseChanged();
                    break;

                default:
                    // Unknown item ids return false so that other handlers can take them.
                    result = false;
                    break;
            }
        }
        return result;
    }

    @Override
    public final void onDatabaseChanged() {
        // Posted to the UI thread so that the adapter swap happens there, whatever thread calls
        // this.
        getActivity().runOnUiThread(new PlaylistsRefresher(this));
    }

    @Override
    public final void onLibraryChanged() {
        // Library changes go through the same rebuild.
        onDatabaseChanged();
    }
}
