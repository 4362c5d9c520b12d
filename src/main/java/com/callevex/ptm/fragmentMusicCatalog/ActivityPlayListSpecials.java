/*
 * Lists one of several generated track lists, picked by the "playlistType" extra: recent, most
 * played or top rated. A tap either appends the track to the current queue or loads the whole list
 * as the queue and opens Main, chosen by the "prefAddToQueueDefault" preference. The options menu
 * adds every track to a playlist or enters a selection mode with checkboxes and an accept button.
 * The back key leaves selection mode before it leaves the screen.
 */
package com.callevex.ptm.fragmentMusicCatalog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.callevex.ptm.R;
import com.callevex.ptm.actionbar.ActionBarActivity;
import com.callevex.ptm.glscreen.Main;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.MusicQueueProvider;
import com.actionbarsherlock.view.Menu;
import unnamed.PlaylistDialogs;
import unnamed.PlaylistEntry;
import unnamed.PlaylistManager;
import unnamed.PlaylistSpecialsAdapter;
import unnamed.SpecialsClickListener;
import unnamed.ToastHelper;

public class ActivityPlayListSpecials extends ActionBarActivity
        implements
            OnItemClickListener {

    /**
     * Only 0 (recent), 2 (most played) and 4 (top rated) choose a list in onCreate; any other
     * value leaves tracks null.
     */
    private int playlistType = 0;
    private PlaylistManager trackSource = null;
    private List tracks = null;
    /**
     * The PlaylistDialogs used for both the add-to-playlist context item and the chooser in the
     * options menu.
     */
    private PlaylistDialogs playlistManager = null;
    
    /**
     * True while the checkboxes and accept button are visible. exitSelectionMode clears it and
     * hides both.
     */
    private boolean selectionMode = false;
    private Button acceptButton = null;
    
    private PlaylistSpecialsAdapter adapter;
    
    public static PlaylistSpecialsAdapter getAdapter(ActivityPlayListSpecials instance)
    {
        return instance.adapter;
    }

    public static PlaylistDialogs getPlaylistManager(ActivityPlayListSpecials instance)
    {
        return instance.playlistManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracks_draggable);
        trackSource = PlaylistManager.getInstance();
        Intent launchIntent = getIntent();
        
        playlistType = launchIntent.getIntExtra("playlistType", 0);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // pick the data set by playlist type
        if (playlistType == 0){
            tracks = trackSource.getRecentTracks(this);
        }else if(playlistType == 2){
            tracks = trackSource.getMostPlayed(this);
        }else if(playlistType == 4){
            tracks = trackSource.getTopRated(this);
        }

        adapter = new PlaylistSpecialsAdapter(tracks);
        setListAdapter(adapter);
        
        // Show the title passed in.
        String title = launchIntent.getStringExtra("screen_name");
        if (title != null)
        {
            setTitle(title);
        }

        getListView().setOnItemClickListener(this);
        
        registerForContextMenu(getListView());
        
        playlistManager = new PlaylistDialogs();

        acceptButton = (Button)findViewById(R.id.tracks_accept_btn);
    }
    
    public static LinkedList getTrackIds(ActivityPlayListSpecials instance)
    {
        return instance.getTrackIdList();
        
    }
    /**
     * Builds a new list on each call from each PlaylistEntry's trackId, in the order of tracks, so
     * list positions line up with adapter rows.
     */
    private LinkedList getTrackIdList() 
    {
       LinkedList trackIds = new LinkedList();
       for (Iterator i = tracks.iterator(); i.hasNext(); )
       {
           PlaylistEntry e = (PlaylistEntry)i.next();
           trackIds.add(e.trackId);
       }
       return trackIds;
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
    {
    	super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(getString(R.string.title_options));
    	this.getMenuInflater().inflate(R.menu.track_context_menu, menu);
    	
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item2)
	{
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item2.getMenuInfo();
		
		boolean result = false;
		switch(item2.getItemId())
		{
			case R.id.add_to_playlist :
				// The context menu position indexes tracks directly, which relies on the adapter
				// showing tracks in that same order.
				playlistManager.addTrack(this, ((PlaylistEntry)tracks.get(info.position)).trackId );
				result = true;
				break;
		}
		return result;
	}

    @Override
    public void onItemClick(AdapterView listView, View v, int pos, long id)
    {
    	SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(v.getContext());
    	boolean append = mPreferences.getBoolean("prefAddToQueueDefault", false);
    	if (append)
    	{
        	// The whole id list is rebuilt only to take the element at pos.
        	MusicQueueProvider.getInstance().appendSong((Long) getTrackIdList().get(pos));
        	ToastHelper.makeToast(this,R.string.added_to_cur_queue, Toast.LENGTH_SHORT).show();
    	}
    	else
    	{
    		// The queue is replaced with every listed track and playback is set to the tapped
    		// position before Main opens.
    		MusicQueueProvider.getInstance().loadQueue(getTrackIdList(), pos);
    		startActivity(new Intent(this, Main.class));
    	}

    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = false;
        // For example, back with selectionMode true leaves selection mode and consumes the key.
        // Back with selectionMode false, or any other key, goes to the default handling. The
        // else-if test is always true when it is reached.
        if (keyCode != KeyEvent.KEYCODE_BACK
            || !selectionMode)
        {
            result = super.onKeyDown(keyCode, event);
        }
        else if (selectionMode)
        {
            exitSelectionMode();
            result = true;
        }
        return result;
        
    }

    public static void exitSelectionModeFor(ActivityPlayListSpecials instance)
    {
        instance.exitSelectionMode();
    }
    private void exitSelectionMode()
    {
        acceptButton.setVisibility(View.GONE);
        adapter.setCheckboxVisibility(View.GONE);
        selectionMode = false;
        
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getSherlock().getMenuInflater().inflate(R.menu.playlistspecials_menu, menu);
        // Returns true without calling super, so only this menu is shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
    {
		boolean result = true;
		switch (item.getItemId()) 
		{
			case R.id.playlistspecials_menu_add_to_playlist:
			    playlistManager.showPlaylistChooser(this, getTrackIdList());
				break;
				
			case R.id.playlistspecials_menu_add_selected_to_playlist:
			    acceptButton.setVisibility(View.VISIBLE);
			    adapter.setCheckboxVisibility(View.VISIBLE);
			    selectionMode = true;
			    acceptButton.setText(getString(R.string.title_category_all));
			    // A new listener is attached on each entry into selection mode, replacing the
			    // previous one.
			    acceptButton.setOnClickListener(new SpecialsClickListener(this));
				break;

			default:
			    // Unhandled items return false so other handlers can take them.
			    result = false;
		}

		return result;
    }

}
