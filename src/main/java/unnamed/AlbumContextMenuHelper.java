/*
 * Builds the context menu for one album and carries out the item the user picks. buildContextMenu
 * sets a header and picks one of four menu resources, depending on whether the album has a remote
 * id and local tracks. onContextItemSelected then maps the item id to queue actions, playlist and
 * tag dialogs, album art lookups, deletion or merging. To sample, it either plays a remote track
 * that is already stored, through playSample, or first requests the album's product list. In that
 * case SampleDownloadListener calls playSample back once those tracks are inserted.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.Main;
import com.callevex.ptm.info.albumart.ActivityAlbumArtSearch2;
import com.callevex.ptm.info.tags.ActivityEditTag;
import com.callevex.ptm.ptm.meta.ComponentMusicButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This helper sets menu items and callbacks appropriately. 
 */
public final class AlbumContextMenuHelper {
  /**
   * The header reads "artist - album", the album name alone when there is no artist, or a generic
   * options title when the album is unknown. The menu resource then follows from where the album's
   * tracks live, and the general album menu is used when the album cannot be found.
   */
  public static void buildContextMenu(Activity a, ContextMenu menu, Long contextId) {
    Album data = LibraryAccess.getAlbum(contextId);
    
    if(contextId == null || data == null) {
      menu.setHeaderTitle(a.getString(R.string.title_options));      
    } else {
      if(data.artist == null) {
        menu.setHeaderTitle(data.name);
      } else { 
        menu.setHeaderTitle(data.artist.name + " - " + data.name);        
      }
    }
    
    MenuInflater inflater = a.getMenuInflater();
    if(data != null) {
      // A non-empty remoteId marks an album that also exists remotely. Without one, only the
      // local-only menu applies.
      if(data.remoteId != null && data.remoteId.length() > 0) {
        //remote tracks related to the album
        if(data.hasLocalTracks) {
          LinkedList<Long> local = LibraryAccess.getDatabase().getTrackIdsForAlbum(data.id);
          // The album's local track ids are counted against the tracks from both getTracksByAlbum
          // queries, with the flag false and true. With 10 local ids against 6 + 4 remote, the
          // all-bought menu is chosen; with 7 against 10, the general album menu is chosen.
          LinkedList<Long> remote = LibraryAccess.getDatabase().getTracksByAlbum(data.id, null, false);
          remote.addAll(LibraryAccess.getDatabase().getTracksByAlbum(data.id, null, true));
          if(local.size() == remote.size()) {
            inflater.inflate(R.menu.album_context_menu_all_bought,menu);
          }
          else {
            inflater.inflate(R.menu.album_context_menu,menu);
          }
        }
        else {
          inflater.inflate(R.menu.album_context_menu_remote_only,menu);
        }        
      }
      else {
        //no related remote tracks
        inflater.inflate(R.menu.album_context_menu_local_only,menu);
      }
    }
    else{
      //Album is null -> we cant tell anything    
      inflater.inflate(R.menu.album_context_menu,menu);
    }
  }
  
  /**
   * Returns true for every item id handled here, even when the action is skipped for lack of
   * network or data. It returns false for any other id so the caller can pass it on. listener2 is
   * used only by the album art download item.
   */
  public static boolean onContextItemSelected(Context context, MenuItem item, Long contextId, AlbumArtDownloadListener listener2) {
    boolean handled = false;
    PlaylistDialogs playlistDialogs = new PlaylistDialogs();
    switch (item.getItemId()) {
      case R.id.album_contex_play_now:
        // The album id goes to the queue, and Main is opened so the player screen comes to the
        // front.
        MusicQueueProvider.getInstance().playSongNow(contextId);
        context.startActivity(new Intent(context, Main.class));
        
        handled = true;
        break;
  
      case R.id.album_contex_play_as_next:
        MusicQueueProvider.getInstance().enqueueAfterCurrentById(contextId);        
        handled = true;
        break;
  
      case R.id.album_contex_add_to_queue:
        MusicQueueProvider.getInstance().insertAtCurrentById(contextId);   
        handled = true;
        break;
  
      case R.id.album_contex_add_to_playlist:
        if (contextId != null) {
          List<Long> tracks = new ArrayList<Long>();
          LinkedList<Long> album = LibraryAccess.getDatabase().getTrackIdsForAlbum(contextId);
          if (album != null) {
            // The album's ids are copied into a fresh list before the playlist chooser gets them.
            // A null result leaves the chooser with an empty list.
            tracks.addAll((LinkedList<Long>) album.clone());
          }
          playlistDialogs.showPlaylistChooser(context, tracks);
        }
        handled = true;
  
        break;
      case R.id.album_contex_sample_all:
    	  // Remote tracks already stored for the album start playing at once. Otherwise the
    	  // album's product list is requested, and SampleDownloadListener inserts the tracks and
    	  // then calls playSample when the response arrives.
    	  LinkedList<Long> remoteTracks = LibraryAccess.getDatabase().getTracksByAlbum(contextId, null, true);
    	  if(remoteTracks != null && remoteTracks.size() >0 ) {
    		  DebugLog.log("MusicAlbumContextMenuHelper", "Remote tracks found");
    		  // The cast requires the menu to have been opened from Main.
    		  playSample((Main)context, contextId);    		  
    	  }
    	  else {
    		  DebugLog.log("MusicAlbumContextMenuHelper", "No remote tracks found, let's download info!");
    		  // The request address ends with the album's remoteId, so this branch depends on the
    		  // album being found.
    		  final String url = "http://wap.example/android-ptm/services/music/album/products/" + LibraryAccess.getAlbum(contextId).remoteId;
    		  RequestManager.getInstance().requestWithListener(new SampleDownloadListener(contextId, context), url, 
		                  new ProductListParser());
    	  }
    	  handled = true;
    	  break;
      case R.id.album_contex_buy_all:
    	  DialogFactory.showBuyAllTracksDialog(context, contextId);
          handled = true;
    	  break;
      case R.id.album_contex_get_album_art_for_me:
        AlbumArtSingleDownloader singleDownloader = new AlbumArtSingleDownloader();
        // When the network check fails, no search is started, but the item still counts as
        // handled.
        if (NetworkUtil.checkNetworkAndNotify(context)) {
          Album a = LibraryAccess.getAlbum(contextId);
          DebugLog.log("AlbumArtSingleDowmnloader", "Finding albumart for: "+(a.artist == null ? "" : a.artist.name+" - ")+a.name);
          AlbumArtGoogleDownloader downloader = new AlbumArtGoogleDownloader(context, singleDownloader);
          downloader.downloadAlbumArt(contextId);
          singleDownloader.listener = listener2;
          singleDownloader.cancelled = false;
          singleDownloader.context = context;
          singleDownloader.progressDialog = new ProgressDialog(context);
          singleDownloader.progressDialog.setTitle(context.getString(R.string.wait));
          singleDownloader.progressDialog.setMessage(context.getString(R.string.albumartsingledownloader_searching_for_album_art));
          singleDownloader.progressDialog.setCancelable(true);
          // Cancelling the progress dialog reaches singleDownloader through
          // AlbumArtDownloadCancelListener, and the user may cancel at any time.
          singleDownloader.progressDialog.setOnCancelListener(new AlbumArtDownloadCancelListener(singleDownloader));
          singleDownloader.progressDialog.show();
        }
        handled = true;
        break;
      case R.id.album_contex_get_search_album_art2: {
        if (!NetworkUtil.checkNetworkAndNotify(context)) {
          handled = true;
          break;
        }
        // Opens the album art search screen for this album. The context must be an Activity, and
        // request code 44 lets it recognise the result.
        Intent it = new Intent(context, ActivityAlbumArtSearch2.class);
        it.putExtra("albumID", contextId);
        ((Activity) context).startActivityForResult(it, 44);
        handled = true;
        break;
      }  
      case R.id.album_edit_tags: {
        Album a = LibraryAccess.getAlbum(contextId);
        
        // The tag editor opens only when the album has both a name and an artist; otherwise the
        // item is consumed without any action.
        if(a.name != null && a.artist != null){
          Intent intent = new Intent(context, ActivityEditTag.class);
          intent.putExtra("album_id", contextId);
          ((Activity) context).startActivityForResult(intent, 55);
        }
        
        handled = true;
        break;
      }
      case R.id.delete_album_from_fs:
    	  DialogFactory.showDeleteAlbumDialog(context, contextId);
    	  handled = true;
    	  break;
      case R.id.merge_album_by_name:
          Album al = LibraryAccess.getAlbum(contextId);        
          // Each playlist's tracks are captured before mergeAlbumsByName and written back with
          // restorePlaylists afterwards, so the playlists keep the content they had before the
          // merge.
          HashMap candidates = LibraryAccess.getDatabase().getPlaylistsWithTracks();                
          Long result = LibraryAccess.getDatabase().mergeAlbumsByName(al.name);
          LibraryAccess.getDatabase().restorePlaylists(candidates);
          // A non-null merge result triggers a broadcast that asks the library to refresh.
          if(result != null) {
            LibraryAccess.getDatabase().getContext().sendBroadcast(new Intent("com.belmenix.n7player.REFRESH_DB_INTENT"));
          }
          handled = true;
          break;
      default:
        break;
    }
    return handled;
  }
  
  /**
   * Walks the album's remote tracks in order and plays the first one whose fake URL resolves to a
   * valid URL. Every music button is stopped first; a button showing that path drives playback,
   * and otherwise the URL is played directly. An unknown album returns at once, and if no track
   * resolves, nothing plays.
   */
  protected static void playSample(Main context, Long albumId) {
	  DebugLog.log("MusicAlbumContextMenuHelper", "Attempting to play sample for album id "+albumId);
	  Album a = LibraryAccess.getAlbum(albumId);
	  
	  if(a == null) return;
	  
	  LinkedList<Long> tracks = LibraryAccess.getDatabase().getTracksByAlbum(albumId, null, true);
	  DebugLog.log("MusicAlbumContextMenuHelper", "Found "+tracks.size()+" tracks for album "+a.name);
	  for(Iterator<Long> it = tracks.iterator();it.hasNext();) {
		  Long id = it.next();
		  Track t = LibraryAccess.getTrack(id);
		  boolean res = TrackInsertHelper.resolveFakeUrl(t);
		  if(res && AlbumArtDownloader.isValidUrl(t.path)) {
			  DebugLog.log("MusicAlbumContextMenuHelper", "Found and starting playing track with path " + t.path );
			  ComponentMusicButton button = ComponentMusicButton.findButton(context, t.path);
			  ComponentMusicButton.stopAllButtons(context);
			  if (button != null) SamplePlayer.getInstance().playForButton(button, t.path);
		      else SamplePlayer.getInstance().playUrl(t.path);
			  // Only the first playable track is sampled.
			  break;
		  }
	  }
  }
}
