/*
 * Runnable posted by PlaylistsFragment.onDatabaseChanged that rebuilds the playlist ids, the
 * special titles and the adapter on the UI thread.
 */
package unnamed;

import java.util.HashMap;
import java.util.LinkedList;

final class PlaylistsRefresher implements Runnable {
    final PlaylistsFragment fragment;
    PlaylistsRefresher(PlaylistsFragment playlistsfragment) {
        fragment = playlistsfragment;
    }

    @Override
    public final void run() {
        // Does nothing once the fragment has no activity, for example after it is detached.
        if(fragment.getActivity() != null) {
            fragment.playlistIds = new LinkedList();
            HashMap hashmap = fragment.buildSpecialPlaylists();
            fragment.playlistIds.addAll(LibraryAccess.getDatabase().getPlaylistIds());
            fragment.playlistAdapter = new PlaylistAdapter(fragment.getActivity(), fragment.playlistIds, hashmap);
            fragment.setListAdapter(fragment.playlistAdapter);
        }
    }
}
