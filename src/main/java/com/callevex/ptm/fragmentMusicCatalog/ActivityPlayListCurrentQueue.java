/*
 * Shows the current play queue in a drag-sort list and keeps it in step with the
 * MusicQueueProvider singleton. The adapter starts with a copy of the queue. After that, the
 * provider's position and change callbacks update the highlighted row and reload the data. A tap
 * makes that track current, drag and remove go through the queue listeners, and the context menu
 * removes a track by position. The options menu can save the queue as a new playlist.
 */
package com.callevex.ptm.fragmentMusicCatalog;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;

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
import unnamed.Logger;
import unnamed.MusicQueueProvider;
import com.actionbarsherlock.view.Menu;
import unnamed.PlayQueueAdapter;
import unnamed.PlaylistDialogs;
import unnamed.QueueChangeListener;
import unnamed.QueueDragListener;
import unnamed.QueuePositionListener;
import unnamed.QueueRemoveListener;
import unnamed.Track;

public class ActivityPlayListCurrentQueue extends 
		ActionBarActivity
                        implements
                        QueuePositionListener, 
                        OnItemClickListener, 
                        QueueChangeListener {

	private PlayQueueAdapter queueAdapter = null;
	/**
	 * Both listeners keep this instance, so drag and swipe events reach this activity.
	 */
	private ItemMoveListener dragListener = new QueueDragListener(this);
	private ItemRemoveListener removeListener = new QueueRemoveListener(this);

	public static PlayQueueAdapter getQueueAdapter(ActivityPlayListCurrentQueue instance)
	{
	    return instance.queueAdapter;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracks_draggable);

		DragSortListView dragList = (DragSortListView)getListView();
		dragList.setDropListener(dragListener);
		dragList.setRemoveListener(removeListener);
		dragList.setOnItemClickListener(this);

		// These registrations are paired with the removals in onDestroy. Both must stay in place
		// so the provider stops calling a destroyed screen.
		MusicQueueProvider.getInstance().addPositionListener(this);
		MusicQueueProvider.getInstance().addChangeListener(this);
		
		registerForContextMenu(dragList);
		
		// The adapter gets a shallow copy, so it does not share the provider's live list. That
		// copy is replaced only when handleQueueRefreshView runs.
		queueAdapter = new PlayQueueAdapter(this, (LinkedList) MusicQueueProvider.getInstance().getQueue().clone());
		queueAdapter.setCurrentPosition(MusicQueueProvider.getInstance().getCurrentIndex());
		setListAdapter(queueAdapter);
    }

	@Override
	public void onItemClick(AdapterView listView, View v, int pos, long id)
	{
		// Move the queue position to the clicked track.
		Logger.debug("DragDrop", "onItemClick, pos = "+ pos);
		// The list row index is used directly as the queue index, so adapter order must match
		// queue order.
		MusicQueueProvider.getInstance().setCurrentPosition(pos);
	}

	@Override
	public final void handlePositionChange(int newPos)
	{
		Logger.debug("DragDrop", "handlePositionChange, pos = "+ newPos);
		queueAdapter.setCurrentPosition(newPos);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		MusicQueueProvider.getInstance().removePositionListener(this);
		MusicQueueProvider.getInstance().removeChangeListener(this);
	}

	@Override
	public final void handleQueueRefreshView()
	{
		Logger.debug("DragDrop", "handleQueueRefreshView()");
		// Unlike onCreate, this passes the provider's live queue rather than a copy.
		queueAdapter.setData(MusicQueueProvider.getInstance().getQueue());
		queueAdapter.setCurrentPosition(MusicQueueProvider.getInstance().getCurrentIndex());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getSherlock().getMenuInflater().inflate(R.menu.queue_save_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
	{
	  Intent localIntent;

		switch (item.getItemId())
		{
		case android.R.id.home:
		{
			// Return to Main, clearing the activities above it.
			localIntent = new Intent(this, Main.class);
			localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			startActivity(localIntent);
			break;
		}
		case R.id.main_menu_search:
			onSearchRequested();
			break;

		case R.id.main_menu_options:
		{
			startActivity(new Intent(this, ActivityPreferencesMain.class));
			break;
		}
		case R.id.main_menu_download_albumarts:
		{
			AlbumArtUtils albumArtUtil = new AlbumArtUtils();
			albumArtUtil.showDownloadPrompt(this);
			break;
		}
		
		case R.id.main_menu_save:
		  // A copy of the queue is passed, so later queue changes do not alter the playlist being
		  // created.
		  new PlaylistDialogs().showCreatePlaylistDialog(this, (LinkedList<Long>) MusicQueueProvider.getInstance().getQueue().clone());
		  break;
		}

		// The super call is made even for handled items, so its result is returned in every case.
		return super.onOptionsItemSelected(item);
	}
	

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		int pos = info.position;

		// The title is looked up in the live queue, not in the adapter's data, so the position
		// must still be valid in the provider's queue.
		LinkedList<Long> tracks = MusicQueueProvider.getInstance().getQueue();
		Track t = LibraryAccess.getTrack((Long) tracks.get(pos));
		if (t != null && t.name != null)
		{
			menu.setHeaderTitle(t.name);
		}
		else
		{
			menu.setHeaderTitle(v.getContext().getString(R.string.title_options));
		}
		this.getMenuInflater().inflate(R.menu.current_queue_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item2)
	{
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item2.getMenuInfo();
		boolean result = false;
		switch (item2.getItemId())
		{
		case R.id.remove_track_from_playlist:
			// Only removal is handled here; any other item returns false so the event can go
			// elsewhere.
			MusicQueueProvider.getInstance().removeFromQueue(info.position);
			result = true;
			break;
		}
		return result;
	}
	
}
