/*
 * Dialog preference for picking an album recommendation level from 0 to 3 on a seek bar, where 0
 * is shown as off. onBindDialogView loads the stored level into the bar, attaches
 * AlbumRecommendationSeekListener and refreshes the label through updateLevelText. On confirm,
 * onDialogClosed stores the level, applies it as the ExtraAlbumDownloader album limit, bumps the
 * database version and broadcasts a refresh. When the limit went up, it also asks for
 * recommendations.
 */
package com.callevex.ptm.glscreen.prefs;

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

import unnamed.AlbumRecommendationSeekListener;
import unnamed.ExtraAlbumDownloader;
import unnamed.LibraryAccess;
import unnamed.Logger;

public class AlbumRecommendationLevelDialog extends DialogPreference

{

    /**
     * Both views are bound in onBindDialogView, and updateLevelText uses them, so it must not run
     * before the dialog view is bound.
     */
    private SeekBar levelPicker;

    private TextView levelText;

    public AlbumRecommendationLevelDialog(Context context, AttributeSet attributeset, int i)

    {

        super(context, attributeset, i);

    }

    public AlbumRecommendationLevelDialog(Context context, AttributeSet attributeset)

    {

        super(context, attributeset);

    }

    public final void updateLevelText()

    {

        int i = levelPicker.getProgress();

        // Level 0 shows the off text; levels 1 to 3 show the number itself, so progress 2 shows
        // "2".
        if(i == 0)

            levelText.setText(R.string.pref_recommendations_level_off);

        else

            levelText.setText(String.valueOf(i));

    }

    protected void showDialog(Bundle bundle)

    {

        // The button texts are set before super.showDialog builds the dialog, so they apply to
        // this showing.
        setPositiveButtonText(getContext().getString(R.string.pref_recommendations_positive_button));

        setNegativeButtonText(getContext().getString(R.string.pref_recommendations_negative_button));

        super.showDialog(bundle);

    }

    protected void onBindDialogView(View view)

    {

        super.onBindDialogView(view);

        levelText = (TextView)view.findViewById(R.id.recommendations_level_number);

        levelPicker = (SeekBar)view.findViewById(R.id.recommendations_level_picker);

        // A maximum of 3 with the seek bar's minimum of 0 gives four levels.
        levelPicker.setMax(3);

        SeekBar seekbar = levelPicker;

        // Stored as a long with default 3, so an unset preference opens at the top level; the
        // value is narrowed to int for the bar.
        long l = PreferenceManager.getDefaultSharedPreferences(getContext()).getLong("com.belmenix.n7player.album_recommendation_level_pref", 3L);

        Logger.debug("AlbumRecommendationLevelDialog", (new StringBuilder()).append("Getting preference com.belmenix.n7player.album_recommendation_level_pref : ").append(l).toString());

        seekbar.setProgress((int)l);

        levelPicker.setOnSeekBarChangeListener(new AlbumRecommendationSeekListener(this));

        updateLevelText();

    }

    protected void onDialogClosed(boolean flag)

    {

        // Only a positive button press stores and applies the level; otherwise only the boolean
        // below is persisted.
        if(flag)

        {

            long l = levelPicker.getProgress();

            LibraryAccess.getDatabase().incrementVersion();

            Logger.debug("AlbumRecommendationLevelDialog", (new StringBuilder()).append("Saving preference com.belmenix.n7player.album_recommendation_level_pref : ").append(l).toString());

            SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

            sharedpreferences.edit().putLong("com.belmenix.n7player.album_recommendation_level_pref", l).commit();

            ExtraAlbumDownloader extraalbumdownloader = ExtraAlbumDownloader.getInstance();

            // The old limit is read before it is replaced, so the two can be compared below.
            int i = extraalbumdownloader.getAlbumLimit();

            extraalbumdownloader.setAlbumLimit((int)l);

            Context context = LibraryAccess.getDatabase().getContext();

            Intent intent = new Intent("com.belmenix.n7player.REFRESH_DB_INTENT");

            context.sendBroadcast(intent);

            // Recommendations are requested only when the level rises, for example from 1 to 3;
            // going from 3 to 1, or keeping the same level, sends only the refresh broadcast.
            if((long)i < l)

            {

                Logger.debug("AlbumRecommendationLevelDialog", "Sending intent to request album recommendations");

                intent = new Intent("com.belmenix.n7player.REQUEST_ALBUM_RECOMMENDATIONS");

                context.sendBroadcast(intent);

            }

        }

        // Runs for both outcomes and persists whether the dialog was confirmed under this
        // preference's own key.
        persistBoolean(flag);

        super.onDialogClosed(flag);

    }

}
