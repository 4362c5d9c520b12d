/*
 * Shows and edits the tracks of one playlist, found by the "playlist_id" extra, in a drag-sort
 * list. The id 0 closes the screen at once. Drag, remove and context-menu actions go through
 * helper classes that reach this activity through its static accessors. markPendingSave flags an
 * unsaved change, and onPause saves it on a background thread. As a library listener, refreshView
 * redraws the list on the UI thread. The listener is added in onCreate and removed in onDestroy.
 */
package com.callevex.ptm.fragmentMusicCatalog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortListView;
import com.callevex.ptm.R;
import com.callevex.ptm.actionbar.ActionBarActivity;
import com.callevex.ptm.glscreen.Main;
import com.callevex.ptm.glscreen.prefs.ActivityPreferencesMain;

import java.util.LinkedList;

import unnamed.AlbumArtUtils;
import unnamed.ItemMoveListener;
import unnamed.ItemRemoveListener;
import unnamed.LibraryAccess;
import unnamed.LibraryListener;
import unnamed.Logger;
import unnamed.MusicQueueProvider;
import com.actionbarsherlock.view.Menu;
import unnamed.PlayListDragListener;
import unnamed.PlayListRefreshRunnable;
import unnamed.PlayListRemoveListener;
import unnamed.PlayListSaveRunnable;
import unnamed.ToastHelper;
import unnamed.TrackAdapter;
import unnamed.TrackContextMenuHelper;

public class ActivityPlayListTracks extends ActionBarActivity implements 
                        LibraryListener,
                        OnItemClickListener {
    

    private TrackAdapter adapter = null;
    
    private long playlistId = 0;
    
    /**
     * Set through markPendingSave and cleared in onPause once the save thread has started.
     */
    private boolean pendingSave;
    
    /**
     * Track chosen in the last context menu.
     */
    private Long selectedTrackId = null;
    
    private ItemMoveListener dragListener = new PlayListDragListener(this);
    private ItemRemoveListener removeListener = new PlayListRemoveListener(this);
    
    public static ListView getTrackListView(ActivityPlayListTracks instance)
    {
        return instance.getListView();
    }
    
    public static TrackAdapter getAdapter(ActivityPlayListTracks instance)
    {
        return instance.adapter;
    }
    
    public static long getPlaylistId(ActivityPlayListTracks instance)
    {
        return instance.playlistId;
    }
    
    public static void markPendingSave(ActivityPlayListTracks instance)
    {
        instance.pendingSave = true;
    }
    
    @Override
	protected void onDestroy()
	{
		// Called even when onCreate finished early and never added the listener.
		LibraryAccess.getDatabase().removeListener(this);
		super.onDestroy();
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracks_draggable);
        Intent launchIntent = getIntent();
        
        playlistId = launchIntent.getLongExtra("playlist_id", 0);
        if (playlistId == 0)
        {
        	Logger.error("ErrorState", "ActivityPlaylistTracks launched with ID=0 or no playlist id! Ingoring.");
        	// When finishing here, adapter stays null and no list listeners or library listener
        	// are attached.
        	finish();
        }
        else
        {
            LinkedList<Long> tracks = LibraryAccess.getDatabase().getPlaylistTrackIds(
                            playlistId, 
                            "Playlist_set._id");
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            adapter = new TrackAdapter(this, tracks);
            // Marks the adapter for dragging, since this list is reordered through dragListener.
            adapter.setDraggable();
            setListAdapter(adapter);

            // Show the title passed in.
            String title = launchIntent.getStringExtra("screen_name");
            if (title != null)
            {
            	((TextView)findViewById(R.id.tracks_header)).setText(title);
            }

            DragSortListView dragList = (DragSortListView)getListView();
            dragList.setDropListener(dragListener);
            dragList.setRemoveListener(removeListener);
            getListView().setOnItemClickListener(this);
            registerForContextMenu(getListView());
            LibraryAccess.getDatabase().addListener(this);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (adapter.getTracks() != null)
        {
            AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
            int pos = info.position;

            // Positions outside the track list leave the menu without playlist items.
            if (pos >=0 && pos < adapter.getTracks().size())
            {
                selectedTrackId = (Long) adapter.getTracks().get(pos);

                if (playlistId == 0)
                {
                    TrackContextMenuHelper.buildContextMenu(this, menu, v, selectedTrackId, TrackContextMenuHelper.TYPE_LIBRARY);
                }
                else
                {
                    TrackContextMenuHelper.buildContextMenu(this, menu, v, selectedTrackId, TrackContextMenuHelper.TYPE_PLAYLIST);
                }
            }
            
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        return TrackContextMenuHelper.onContextItemSelected(this, item, selectedTrackId, playlistId);
    }

    @Override
    public void onItemClick(AdapterView listView, View v, int pos, long id)
    {
        if (adapter.getTracks() != null)
        {
        	SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(v.getContext());
        	boolean append = mPreferences.getBoolean("prefAddToQueueDefault", false);
        	if (!append)
        	{
        		// The playlist replaces the current queue, starting at the tapped track, and Main
        		// opens below.
        		MusicQueueProvider.getInstance().replaceQueue(adapter.getTracks(), pos);
        	}
        	else
        	{
			LinkedList<Long> tracks = (LinkedList<Long>) adapter.getTracks().clone();

			// After the append and toast, the early return keeps Main from opening, so only the
			// replace path opens Main.
			if (tracks != null)
			{
				MusicQueueProvider.getInstance().appendSong(tracks.get(pos));
				ToastHelper.makeToast(this, R.string.added_to_cur_queue,
				       Toast.LENGTH_SHORT).show();
				return;
			}
	    	}
		startActivity(new Intent(this, Main.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The list is redrawn after any returning activity, whatever the request or result code.
        adapter.notifyDataSetChanged();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getSherlock().getMenuInflater().inflate(R.menu.catalog_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
    {
        Intent localIntent;
        switch (item.getItemId())
        {
        case R.id.main_menu_search:
            onSearchRequested();
            break;

        case android.R.id.home:
        {
            // Return to Main, clearing the activities above it.
            localIntent = new Intent(this, Main.class);
            localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            
            startActivity(localIntent);
            break;
        }
        case R.id.main_menu_options:
        {
            startActivity(new Intent(this, ActivityPreferencesMain.class));
            break;
        }
        
        case R.id.main_menu_download_albumarts:
        {
            Logger.debug("ActivityPlayListTracks", "OnMenuOptions download albumarts");
            AlbumArtUtils albumArtUtil = new AlbumArtUtils();
            albumArtUtil.showDownloadPrompt(this);
            break;
        }
        }

        return super.onOptionsItemSelected(item);
    }
    
    @Override
	public void onPause() 
    {
		super.onPause();
		if (pendingSave)
		{
		    // The save runs after the screen leaves the foreground and off the UI thread. The flag
		    // is cleared after the start, so one pause starts at most one save.
		    Thread t = new Thread(new PlayListSaveRunnable(this), "PlaylistSave-Deffered");
		    t.start();
		    pendingSave = false;
		}
    }
	
	@Override
	public final void refreshView()
	{
	    // Posting through runOnUiThread lets the redraw run on the UI thread whichever thread
	    // calls refreshView.
	    runOnUiThread(new PlayListRefreshRunnable(this));
	}
}
