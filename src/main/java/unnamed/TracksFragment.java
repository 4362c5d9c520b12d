/*
 * Lists track ids in one of three views: one album, one playlist, or all local tracks. Each view
 * has a "play all" header row, and the album view adds an album info header above it. onCreate
 * reads the album and playlist ids from the arguments; onActivityCreated loads the ids, adds the
 * headers and sets a TrackAdapter. Database, library and album-art callbacks reload ids or art on
 * the UI thread. Clicks and context menus subtract the header rows from the list position to index
 * trackIds, and a shared PlaybackPosition token ties each context item selection to the fragment
 * that built the menu.
 */
package unnamed;

import android.support.v4.app.ListFragment;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belmenix.common.AutoImageView;
import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.Main;

import java.util.LinkedList;

public final class TracksFragment extends ListFragment implements AlbumArtDownloadListener, AlbumArtChangeListener,
        AlbumArtTagChangeListener, LibraryListener, AdapterView.OnItemClickListener {
    /**
     * Replaced together with trackIds on each database change, since the adapter takes the list at
     * construction.
     */
    TrackAdapter trackAdapter = null;
    /**
     * Raw list of Long track ids in display order; click and menu handlers return early while it
     * is null.
     */
    LinkedList trackIds = null;
    /**
     * 0 means no playlist; with no album id set, this selects the all-tracks view.
     */
    private long playlistId = 0;
    /**
     * Non-null only in the single-album view, where it drives the album header and album art.
     */
    Long albumId;
    private boolean hasAlbumHeader = false;
    private boolean hasPlayAllHeader = false;
    /**
     * List positions of the headers, -1 until addHeaders sets them; with the album header they are
     * 0 and 1, and without it the play-all row is 0.
     */
    private int albumHeaderPosition = -1;
    private int playAllHeaderPosition = -1;
    /**
     * Track id chosen in onCreateContextMenu and used when a context item is picked.
     */
    private Long selectedTrackId;
    /**
     * Position of the last context item selection; it keeps the previous value when an item
     * carries no menu info.
     */
    private int selectedPosition;
    /**
     * Token written to PlaybackPosition when this fragment builds a context menu.
     */
    private long contextMenuTime;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_tracks, container, false);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Arguments are optional; without them the fragment shows all local tracks.
        Bundle args = getArguments();
        if (args != null) {
            playlistId = args.getLong("playlist_id", 0);
            // Read as Serializable, so a missing key leaves albumId null rather than 0.
            albumId = (Long) args.getSerializable("albumID");
        }
        
        LibraryAccess.getDatabase().addListener(this);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        getListView().setOnItemClickListener(this);
        
        // Ids are loaded before the adapter is built because TrackAdapter receives the list in its
        // constructor.
        loadTrackIds();
        
        // the header will be shown only if fragmentTracks is called for tracks belonging to a single album
        // (i.e. all songs of a certain album)
        
        if (albumId != null) {
            addHeaders(true);
        }
        else {
            addHeaders(false);
        }
        trackAdapter = new TrackAdapter(getActivity(), trackIds);
        
        this.setListAdapter(trackAdapter);
        
        // Long presses on any row, header rows included, go through onCreateContextMenu.
        registerForContextMenu(getListView());
        
        AlbumArtManager.getInstance().addChangeListener(this);
        LibraryAccess.getDatabase().addListener(this);
    }
    
    /*
     * Adds header buttons (e.g. "Play all" or "album info").
     * Calling it twice has undefined results.
     * 
     * with_album_header - adds "album info" button with information about the currently shown album. This
     * requires "albumId" of the album to be set beforehand.
     */
    private void addHeaders(boolean with_album_header) {
        hasAlbumHeader = with_album_header;
        hasPlayAllHeader = true;
        // Incremented as each header is added, so each header's list position matches its order of
        // addition.
        int lastUsablePosition = -1;
        ListView listView = getListView();
        
        if (with_album_header) {
            View header = getActivity().getLayoutInflater().inflate(R.layout.header_track_list, null);
            listView.addHeaderView(header);
            
            // Called after addHeaderView, so the album_icon view inside the header can be found
            // through the list view.
            updateAlbumArt();
            
            TextView albumName = (TextView) listView.findViewById(R.id.album_name);
            TextView artistName = (TextView) listView.findViewById(R.id.artist_name);
            Album album = LibraryAccess.getAlbum(albumId);
            if (album != null && album.name != null) {
                albumName.setText(album.name);
            }
            else {
                albumName.setText("");
            }
            if (album != null && album.artist != null) {
                artistName.setText(album.artist.name);
            }
            else {
                artistName.setText("");
            }
            lastUsablePosition++;
            albumHeaderPosition = lastUsablePosition;
        }
        
        if (hasPlayAllHeader) {
            View header = getActivity().getLayoutInflater().inflate(R.layout.header_playall, null);
            listView.addHeaderView(header);
            
            RelativeLayout button = (RelativeLayout) header.findViewById(R.id.playall_btn);
            button.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Context context = getActivity();
                    if (context != null) {
                        // Reads trackIds at click time, so the queue gets the list as last
                        // reloaded by onDatabaseChanged.
                        LinkedList tids = trackIds;
                        
                        // The queue starts at index 0, the first listed track, and the player
                        // screen is opened.
                        MusicQueueProvider.getInstance().replaceQueue(tids, 0);
                        
                        context.startActivity(new Intent(context, Main.class));
                    }
                }
            });
            
            lastUsablePosition++;
            playAllHeaderPosition = lastUsablePosition;
        }
    }
    
    /*
     * Loads list of tracks into trackIds. A new TrackAdapter has to be created afterwards to hand them over
     * (namely: "trackAdapter = new TrackAdapter(getActivity(),trackIds);")
     * If appropriate header is shown, album ID/playlist ID must be set before calling this function.
     */
    final void loadTrackIds() {
        // The album view takes precedence over the playlist id: albumId 7 with playlistId 3 loads
        // the album's tracks.
        if (albumId != null) { // showing songs in single album view
            trackIds = LibraryAccess.getDatabase().getTrackIdsForAlbum(albumId);
        }
        else if (playlistId == 0) { // showing all songs
            trackIds = LibraryAccess.getDatabase().getLocalTrackIds();
        }
        else if (playlistId != 0) { // showing playlist songs
            trackIds = LibraryAccess.getDatabase().getPlaylistTrackIds(playlistId, null);
        }
    }
    
    @Override
    public void onDestroy() {
        // Unregisters from both sources so their callbacks stop reaching this fragment.
        AlbumArtManager.getInstance().removeChangeListener(this);
        LibraryAccess.getDatabase().removeListener(this);
        
        super.onDestroy();
    }
    
    /**
     * Updates album art if album ID is present and activity was created.
     */
    final void updateAlbumArt() {
        if (albumId != null) {
            Activity a = getActivity();
            // Skips the update when the fragment has no activity or the activity is finishing, as
            // can happen when callbacks arrive late.
            if (a == null || a.isFinishing()) {
                Logger.debug("FragmentTracks", "FragmentTracks'a activity is closed or finishing. Aborting..");
                return;
            }
            AutoImageView albumIcon = (AutoImageView) getListView().findViewById(R.id.album_icon);
            String artFile = AlbumArtManager.getInstance().getAlbumArtPath(albumId);
            Logger.debug("FragmentTracks", "artFile: " + artFile);
            // The path is prefixed with "file:/" to form the URL the image view loads.
            albumIcon.setImageUrl("file:/" + artFile);
        }
    }
    
    @Override
    public void onItemClick(AdapterView a, View v, int pos, long i) {
        
        // A tap on the album header opens the same context menu that a long press builds through
        // AlbumContextMenuHelper.
        if (hasAlbumHeader && albumHeaderPosition == pos) {
            getActivity().openContextMenu(v);
        }
        else if (trackIds != null) {
            if (hasPlayAllHeader && playAllHeaderPosition == pos) {
                return;
            }
            else {
                // Header rows are subtracted to map a list position to a trackIds index; in the
                // album view, position 5 becomes index 3.
                if (hasAlbumHeader) {
                    pos--;
                }
                if (hasPlayAllHeader) {
                    pos--;
                }
                
                // Rejects positions outside the current list, such as after a reload to fewer
                // tracks.
                if (pos < 0 || pos >= trackIds.size()) {
                    Logger.error("FragmentTracks", "OnItemClick OutOfBound: pos == " + pos + " size = "
                            + trackIds.size());
                    return;
                }
            }
            
            // got here = got song
            
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(v.getContext());
            
            // The preference defaults to false, so a tap normally replaces the queue.
            boolean addToQueueDefault = sharedPreferences.getBoolean("prefAddToQueueDefault", false);
            
            if (!addToQueueDefault) {
                // The whole list becomes the queue, starting at the tapped track, and then the
                // player screen opens.
                MusicQueueProvider.getInstance().replaceQueue(trackIds, pos);
            }
            else { // append
                // Appends only the tapped track, shows a toast and returns without opening the
                // player screen.
                LinkedList tids = (LinkedList) trackIds.clone();
                if (tids != null) {
                    MusicQueueProvider.getInstance().appendSong((Long) tids.get(pos));
                    Toast t = ToastHelper.makeToast(getActivity(), R.string.added_to_cur_queue, Toast.LENGTH_SHORT);
                    t.show();
                    
                    return;
                }
            }
            
            getActivity().startActivity(new Intent(getActivity(), Main.class));
            
        }
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        
        if (trackIds == null) {
            return;
        }
        
        // Thread CPU time in ms serves as a token; storing it in the shared PlaybackPosition lets
        // onContextItemSelected tell whether this fragment built the open menu.
        contextMenuTime = SystemClock.currentThreadTimeMillis();
        PlaybackPosition.getInstance().setPosition(contextMenuTime);
        
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        
        Logger.debug("FragmentTracks", "Creating ContextMenu for " + v);
        
        if (hasPlayAllHeader && info.position == playAllHeaderPosition) {
            return;
        }
        if (hasAlbumHeader && info.position == albumHeaderPosition) {
            
            AlbumContextMenuHelper.buildContextMenu(getActivity(), menu, albumId);
        }
        else {
            // Uses the same header offset as onItemClick: without the album header, position 1 is
            // index 0.
            int pos = info.position;
            
            if (hasAlbumHeader) {
                pos--;
            }
            if (hasPlayAllHeader) {
                pos--;
            }
            
            if (pos < 0 || pos >= trackIds.size()) {
                Logger.error("FragmentTracks", "onCreateContextMenu OutOfBound: pos == " + pos + " size = "
                        + trackIds.size());
                return;
            }
            
            if (pos < 0 || pos >= trackIds.size()) {
                return;
            }
            
            selectedTrackId = (Long) trackIds.get(pos);
            
            // Library and playlist views get different menu types from TrackContextMenuHelper.
            if (playlistId == 0) { // not viewing playlist (viewing library)
                TrackContextMenuHelper.buildContextMenu(getActivity(), menu, v, selectedTrackId,
                        TrackContextMenuHelper.TYPE_LIBRARY);
            }
            else { // viewing playlist
                TrackContextMenuHelper.buildContextMenu(getActivity(), menu, v, selectedTrackId,
                        TrackContextMenuHelper.TYPE_PLAYLIST);
            }
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context item selections are offered to fragments in turn; returning false when the token
        // differs leaves the item to the fragment that built the menu.
        if (PlaybackPosition.getInstance().getPosition() != contextMenuTime) {
            return false;
        }
        Logger.debug("FragmentTracks", "context menu selected");
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (info != null) {
            // Header checks use the raw list position, before any header offset.
            selectedPosition = info.position;
        }
        if (hasAlbumHeader && albumHeaderPosition == selectedPosition) {
            
            return AlbumContextMenuHelper.onContextItemSelected(getActivity(), item, albumId, this);
        }
        
        if (hasPlayAllHeader && playAllHeaderPosition == selectedPosition) {
            return false; // we don't need to handle click on
            // Play All
        }
        
        // Track items act on selectedTrackId from the menu build and receive the playlist id for
        // playlist-specific actions.
        return TrackContextMenuHelper.onContextItemSelected(getActivity(), item, selectedTrackId, playlistId);
        
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Redraws the rows and album art whenever a started activity returns a result.
        trackAdapter.notifyDataSetChanged();
        updateAlbumArt();
        
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onAlbumArtDownloaded(Bitmap bitmap, Long albumId, final int albumArtType) {
        // The callback's bitmap and album id are not used; the art for this fragment's own album
        // is reloaded on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            
            @Override
            public void run() {
                // Checked inside the runnable because the fragment can detach between posting and
                // running.
                if (getActivity() != null) {
                    updateAlbumArt();
                }
            }
        });
    }
    
    @Override
    public void onDatabaseChanged() {
        
        final Activity activity = getActivity();
        if (activity != null) {
            // Reloads the ids, rebuilds the adapter, and refreshes the art and header text on the
            // UI thread.
            this.getActivity().runOnUiThread(new Runnable() { // reloads artist,album or tracklist and updates our view
                @Override
                public void run() {
                    FragmentActivity a = getActivity();
                    
                    // Rechecked here because the fragment can lose its activity or view before the
                    // runnable runs.
                    if (a != null && getView() != null) {
                        loadTrackIds();
                        
                        // A new adapter is needed because TrackAdapter takes the list at
                        // construction, as loadTrackIds notes.
                        trackAdapter = new TrackAdapter(a, trackIds);
                        setListAdapter(trackAdapter);
                        
                        updateAlbumArt();
                        
                        TextView albumName = (TextView) getListView().findViewById(R.id.album_name);
                        TextView artistName = (TextView) getListView().findViewById(R.id.artist_name);
                        Album album = LibraryAccess.getAlbum(albumId);
                        // Without the album header these views are not found, so the header text
                        // update stops here.
                        if (albumName == null || artistName == null) {
                            return;
                        }
                        if (albumId != null && album != null) {
                            albumName.setText(album.name);
                        }
                        else {
                            albumName.setText("");
                        }
                        if (albumId != null && album != null && album.artist != null) {
                            artistName.setText(album.artist.name);
                        }
                        else {
                            artistName.setText("");
                        }
                    }
                    
                }
            });
        }
        
    }
    
    @Override
    public void onLibraryChanged() {
        onDatabaseChanged();
    }
    
    @Override
    public void onDatabaseTagChanged(long albumId, boolean isCustomSet) {
        onDatabaseChanged();
        
    }
    
}
