/*
 * Builds a track's context menu and runs the item the user picks. The type argument selects the
 * playlist menu; for library tracks, the menu depends on whether the track is stored locally.
 * onContextItemSelected routes the item id to playlist editing, queue actions, the tag and lyrics
 * screens, deletion, sample playback or purchase. Most items do nothing when contextId is null but
 * still report the item as handled.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.Main;
import com.callevex.ptm.info.tags.ActivityEditTag;
import com.callevex.ptm.ptm.meta.ComponentMusicButton;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * This helper sets menu items and callbacks appropriately. 
 */
public final class TrackContextMenuHelper {
  /**
   * Values for the type argument of buildContextMenu. Any value other than TYPE_PLAYLIST is
   * treated as a library track.
   */
  public static short TYPE_LIBRARY = 0;
  public static short TYPE_PLAYLIST = 1;
  
  public static void buildContextMenu(Activity a, ContextMenu menu, View v, Long contextId, short type) {
    Track data = LibraryAccess.getTrack(contextId);
    if(contextId == null || data == null || data.name == null) {
    	menu.setHeaderTitle(v.getContext().getString(R.string.title_options));
    } else {
    	menu.setHeaderTitle(data.name);
    }
    if(type == TYPE_PLAYLIST) {
      MenuInflater inflater = a.getMenuInflater();
      inflater.inflate(R.menu.playlist_track_context_menu, menu);        
    } else {
      // For library tracks, no menu is inflated when the track is unknown, which leaves only the
      // header.
      if(data != null) {
        MenuInflater inflater = a.getMenuInflater();
        if(data.availableLocally) {
          inflater.inflate(R.menu.track_context_menu, menu);
        }
        else {
          inflater.inflate(R.menu.track_context_menu_remote, menu);
        } 
      }
    }    
  }
  
  public static boolean onContextItemSelected(Context context, MenuItem item, Long contextId, long playlist_id) {
    PlaylistDialogs playlistDialogs = new PlaylistDialogs();
    boolean handled = false;
    // The menu info supplies the list position of the long-pressed row; only the playlist removal
    // uses it.
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();    
    switch (item.getItemId()) {
      case R.id.remove_track_from_playlist:
        // Loads the playlist's track ids ordered by Playlist_set._id, removes the entry at the
        // clicked row's index and stores the shorter list. With ids [4, 8, 8, 2] and position 2,
        // the playlist becomes [4, 8, 2].
        LinkedList<Long> list = LibraryAccess.getDatabase().getPlaylistTrackIds(playlist_id, "Playlist_set._id");
        list.remove(info.position);
        LibraryAccess.getDatabase().addTracksToPlaylistById(playlist_id, list);
        Playlist p = LibraryAccess.getDatabase().getPlaylist(playlist_id);
        // If the playlist's path has a known format writer, the file is rewritten from the updated
        // tracks. A failed write is only logged, and the database change stays in place.
        PlaylistWriter writer = PlaylistFormats.getInstance().getWriter(p.path);
        if (writer != null) {
          try {
            LinkedList trackList = PlaylistWriter.getTracks(p);
            writer.write(trackList);
          } catch (IOException e) {
            // cannot write playlist
            DebugLog.d("MusicTrackContextMenuHelper", "Exception while saving playlist to file: " + e.toString());
          }
        }
        handled = true;
        break; 
      case R.id.add_to_playlist:
        if(contextId != null) {
          playlistDialogs.addTrack(context, contextId);
        }
        handled = true;
        break;
      case R.id.play_now:
        if(contextId != null) {
          // These use the track-id queue methods: insertAtCurrent to play now, enqueueAfterCurrent
          // to play next and appendSong to add at the end.
          MusicQueueProvider.getInstance().insertAtCurrent(contextId);
          context.startActivity(new Intent(context, Main.class));
        }
        handled = true;
        break;
      case R.id.play_as_next:
        if(contextId != null) {
          MusicQueueProvider.getInstance().enqueueAfterCurrent(contextId);
        }
        handled = true;
        break;
      case R.id.add_to_queue:
        if(contextId != null) {
          MusicQueueProvider.getInstance().appendSong(contextId);
        }
        handled = true;
        break;
      case R.id.edit_tags:
        if(contextId != null) {
          // The context must be an Activity, and request code 235 identifies the tag editor's
          // result.
          Intent intent = new Intent(context, ActivityEditTag.class);
          intent.putExtra("track_id", contextId);
          ((Activity)context).startActivityForResult(intent, 235);
        }
        handled = true;
        break;
      case R.id.show_lyrics:
        if(contextId != null) {
          LyricsUtils utils = new LyricsUtils();
          utils.startLoading(context, contextId);
        }
        handled = true;
        break;
      case R.id.delete_track_from_fs:
        if(contextId != null) {
          DialogFactory.showDeleteTrackDialog(context, contextId);
        }
        handled = true;
        break;
      case R.id.play_sample_now: {
    	  if(contextId != null) {
		      // Casts to Main, so this item needs the menu to have been opened from Main. When the
		      // track's fake URL resolves, all music buttons are stopped, and a button showing
		      // that path plays the sample.
		      Main main = (Main)context;
		      Track t = LibraryAccess.getTrack(contextId);
		      boolean resolved = TrackInsertHelper.resolveFakeUrl(t);
		      if(resolved) {
		    	  ComponentMusicButton button = ComponentMusicButton.findButton(main, t.path);
		    	  ComponentMusicButton.stopAllButtons(main);
		          if (button != null) SamplePlayer.getInstance().playForButton(button, t.path);
			  }
		      break;
		  }
    	  handled = true;
    	  break;
      }
      case R.id.buy_now: {
    	  if(contextId != null) {
    		  DialogFactory.showBuyConfirmDialog(context, contextId);
    	  }
    	  handled = true;
    	  break;
      }
      case R.id.go_to_artist: {
    	  handled = true;
    	  break;
      }	  
    }
    return handled;
  }
}
