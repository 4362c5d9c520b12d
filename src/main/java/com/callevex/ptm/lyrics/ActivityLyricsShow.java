/*
 * Displays lyrics handed over in the intent's extras, with the album and artist as a heading. It
 * keeps a LyricsPlugin bound only while the screen is in the foreground: bound on resume if the
 * plugin is installed, and unbound on pause and again on destroy if still bound. The static
 * getters let the button listener read the song's artist, album and title and the plugin.
 */
package com.callevex.ptm.lyrics;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;

import com.callevex.ptm.R;
import com.callevex.ptm.actionbar.ActionBarActivity;
import com.callevex.ptm.common.FontTextView;
import com.callevex.ptm.glscreen.Main;
import com.callevex.ptm.glscreen.prefs.ActivityPreferencesMain;

import unnamed.AlbumArtUtils;
import unnamed.DebugLog;
import unnamed.LyricsButtonListener;
import unnamed.LyricsPlugin;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Menu;

public class ActivityLyricsShow extends ActionBarActivity
{
	private String artist;
	private String album;
	private String songTitle;
	private LyricsPlugin lyricsPlugin;
	
	public static String getArtist(ActivityLyricsShow show)
	{
		return show.artist;
	}

	public static String getAlbum(ActivityLyricsShow show)
	{
		return show.album;
	}

	public static String getSongTitle(ActivityLyricsShow show)
	{
		return show.songTitle;
	}

	public static LyricsPlugin getLyricsPlugin(ActivityLyricsShow show)
	{
		return show.lyricsPlugin;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_lyrics_show);
		FontTextView albumName = (FontTextView)findViewById(R.id.lyrics_name);
		FontTextView lyricstext = (FontTextView)findViewById(R.id.lyrics_text);
		
		Intent intent = getIntent();
		
		album = intent.getStringExtra("album");
		artist = intent.getStringExtra("artist");
		songTitle = intent.getStringExtra("songtitle");
		
		String lyrics = intent.getStringExtra("lyrics");
		// Html.fromHtml treats plain newlines as spaces, so each one becomes <br/> to keep the
		// lyric lines apart. The lyrics extra must be present, or replace throws.
		lyricstext.setText(Html.fromHtml(lyrics.replace("\n", "<br/>")));
		
		// The album comes first, then the artist; for example, album "Live" by "Band" shows "Live
		// - Band".
		albumName.setText(album + " - " + artist);
		
		DebugLog.info("ActivityLyricsShow", "Showed lyrics for " + artist + " - " + songTitle);
		
		lyricsPlugin = new LyricsPlugin(this);
		
		
		Button lyricsPluginButton = (Button)findViewById(R.id.btn_lyrics_plugin);
		lyricsPluginButton.setOnClickListener(new LyricsButtonListener(this));
	}

	
	@Override
	public void onResume()
	{
		
		// Binding is skipped when the plugin is missing or already bound, so repeated resumes
		// never bind twice.
		if( lyricsPlugin.isInstalled() )
    	{
    		if( !lyricsPlugin.isBound() )
    		{
    			lyricsPlugin.bind();
    		}
    	}

		super.onResume();
	}

	@Override
	public void onPause()
	{
		
		if( lyricsPlugin.isInstalled() )
    	{
    		if( lyricsPlugin.isBound() )
    		{
    			lyricsPlugin.unbind();
    		}
    	}
		
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Checks isBound again because onPause has normally already unbound the plugin by now.
		if( lyricsPlugin.isInstalled() )
    	{
    		if( lyricsPlugin.isBound() )
    		{
    			lyricsPlugin.unbind();
    		}
    	}
		
		super.onDestroy();
	}


	@Override
	public boolean onCreateOptionsMenu( Menu menu ) 
	{
		getSherlock().getMenuInflater().inflate(R.menu.catalog_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Every handled case still falls through to the superclass call below, and that call's
		// result is returned.
		switch ( item.getItemId() ) 
		{
		
			case android.R.id.home:
				// Home reopens Main with CLEAR_TOP, so if Main is already in the task, the
				// activities above it, this one included, are closed.
				Intent intent = new Intent(this,Main.class);
		        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(intent);
				break;
				
			case R.id.main_menu_options:
				startActivity(new Intent(this,ActivityPreferencesMain.class));
				break;
				
			case R.id.main_menu_download_albumarts:
				new AlbumArtUtils().showDownloadPrompt(this);
				break;
				
			case R.id.main_menu_search:
				onSearchRequested();
				break;
				
			default:
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}

}
