/*
 * Shows a dialog with a 0–12 slider for the artist recommendation level and saves the chosen level
 * on OK. The level is a long in the default SharedPreferences and defaults to 3. onBindDialogView
 * must run before updateLevelText or onDialogClosed, because it sets the view fields they use. On
 * OK the code bumps the database version, applies the new limit to the downloader, saves the level
 * and broadcasts a database refresh. If the level went up, it also broadcasts a request for album
 * recommendations.
 */
package com.callevex.ptm.glscreen.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.callevex.ptm.R;

import unnamed.ArtistRecommendationDownloader;
import unnamed.ArtistRecommendationSeekListener;
import unnamed.LibraryAccess;
import unnamed.Logger;

public class ArtistRecommendationLevelDialog extends DialogPreference
{
	/**
	 * Returns 3 when nothing has been saved yet. It is read once at bind time to place the slider,
	 * and again on close to get the old value before the new one is written.
	 */
	private long loadLevel()
	{
		long level;
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getContext());
		level = preferences.getLong(
				"com.belmenix.n7player.artist_recommendation_level_pref",
				3L);
		Logger.debug("ArtistRecommendationLevelDialog",
				"Getting preference com.belmenix.n7player.artist_recommendation_level_pref : " + level);
		return level;
	}

	@SuppressLint("NewApi")
	public ArtistRecommendationLevelDialog(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	public ArtistRecommendationLevelDialog(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	//Quick shortcuts
	private TextView levelNumberText;
	/**
	 * Both views stay null until onBindDialogView assigns them, so calling updateLevelText or
	 * onDialogClosed earlier would throw.
	 */
	private SeekBar levelPicker;
	
	/**
	 * Progress 0 shows the "off" string and any other value shows its number, so progress 5 shows
	 * "5".
	 */
	public final void updateLevelText()
	{
		int l = levelPicker.getProgress();
		if (l == 0)
		{
			levelNumberText.setText(R.string.pref_recommendations_level_off);
		}
		else
		{
			levelNumberText.setText(String.valueOf(l));
		}
	}

	@Override
	protected void showDialog(Bundle state)
	{
		// The labels are set before super.showDialog because the base class builds the dialog
		// buttons in that call.
		this.setPositiveButtonText(getContext().getString(R.string.pref_recommendations_positive_button));
		this.setNegativeButtonText(getContext().getString(R.string.pref_recommendations_negative_button));
		super.showDialog(state);
	}


	@Override
	protected void onBindDialogView(View view)
	{
		super.onBindDialogView(view);
		levelNumberText = (TextView) view.findViewById(R.id.recommendations_level_number);
		levelPicker = (SeekBar)view.findViewById(R.id.recommendations_level_picker);

		//Get current state
		levelPicker.setMax(12);
		// The maximum is set first, so the stored level is placed within the 0–12 range.
		levelPicker.setProgress((int) loadLevel());
		
		levelPicker.setOnSeekBarChangeListener(new ArtistRecommendationSeekListener(this));
		//Refresh info
		updateLevelText();
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult)
	{			
		// When the user selects "OK", persist the new value
		if (positiveResult)
		{
			long level = levelPicker.getProgress();
			
			//Wymuś wykasowanie cache
			LibraryAccess.getDatabase().incrementVersion();
			
			// This must run before the commit below, or it would return the new level and the
			// increase check would never pass.
			long previous = loadLevel();
			
			// The downloader gets the new limit at once, without waiting for it to read the
			// preference.
			ArtistRecommendationDownloader.getInstance().setRecommendationLimit((int) level);
					
			Logger.debug("ArtistRecommendationLevelDialog",
					"Saving preference com.belmenix.n7player.artist_recommendation_level_pref : " + level);
			// We get app's default preferences
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getContext());

			// We save the current level
			preferences.edit()
					.putLong("com.belmenix.n7player.artist_recommendation_level_pref",
							level).commit();
			
			// Both broadcasts are sent through the database's context, not this preference's
			// context.
			Context c = LibraryAccess.getDatabase().getContext();
			c.sendBroadcast(new Intent(
					"com.belmenix.n7player.REFRESH_DB_INTENT"));
			
			// Only a higher level triggers the request: 3 to 5 sends it, while 5 to 3 or 5 to 5
			// does not.
			if (previous < level)
			{
				Logger.debug("ArtistRecommendationLevelDialog",
						"Sending intent to request album recommendations (to get artist recommendations)");
				c.sendBroadcast(new Intent(
						"com.belmenix.n7player.REQUEST_ALBUM_RECOMMENDATIONS"));
			}
		}
		// This stores whether OK was pressed under the preference's own key, which is separate
		// from the level key above.
		persistBoolean(positiveResult);
		super.onDialogClosed(positiveResult);
	}

}
