/*
 * Builds the artist context menu and performs its two actions, both on the album ids that
 * CurrentFragmentTracker returns for the artist. "Play all" starts the first id, inserts the rest
 * into the queue, then opens Main. "Add to queue" inserts every id.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.Main;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * This helper sets menu items and callbacks appropriately. 
 */
public final class ArtistContextMenuHelper {
  /**
   * The header falls back to a generic title when the artist is unknown, while the menu itself is
   * the same for every artist.
   */
  public static void buildContextMenu(Activity a, ContextMenu menu, Long contextId) {
    final Artist artist = LibraryAccess.getArtist(contextId);
    if(artist == null) {
      menu.setHeaderTitle(a.getString(R.string.title_options));
    } else {
      menu.setHeaderTitle(artist.name);
    }
    final MenuInflater inflater = a.getMenuInflater();      	
    inflater.inflate(R.menu.artist_context_menu, menu);
  }
  
  public static boolean onContextItemSelected(Context context, MenuItem item, Long contextId) {
    final boolean handled;
    switch (item.getItemId()) {
      case R.id.artists_context_menu_play_all_albums:
        final LinkedList<Long> albumIds = CurrentFragmentTracker.getAlbumsForFilter(contextId);
        if (albumIds != null && albumIds.size() != 0) {
          final MusicQueueProvider musicQueueProvider = MusicQueueProvider.getInstance();
          // The first album starts at once and the iterator skips it. With ids [3, 7, 9], 3 plays,
          // then 7 and 9 are passed to insertAtCurrentById in that order.
          musicQueueProvider.playSongNow(albumIds.get(0));
          final Iterator<Long> albumIdIterator = albumIds.iterator();
          albumIdIterator.next();
          while(albumIdIterator.hasNext()) {
            musicQueueProvider.insertAtCurrentById(albumIdIterator.next());
          }
          context.startActivity(new Intent(context, Main.class));
        }
        handled = true;
        break;
      case R.id.artists_context_menu_add_to_queue:
        addAllAlbumsToQueue(contextId);
        handled = true;
        break;
      default:
        // Unknown item ids report false so the caller can handle them.
        handled = false;
    }
    return handled;
  }
  
  /**
   * Inserts each album id in list order; a null or empty list does nothing.
   */
  private static void addAllAlbumsToQueue(Long artistId) {
    final LinkedList<Long> albumIds = CurrentFragmentTracker.getAlbumsForFilter(artistId);
    if (albumIds != null && albumIds.size() != 0) {
      for(Long id : albumIds) {
        MusicQueueProvider.getInstance().insertAtCurrentById(id);
      }
    }
  }
}
