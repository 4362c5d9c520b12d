/*
 * Hosts the advanced settings screen, where a click on the high-quality textures checkbox goes to
 * AdvancedHqTexturesListener. The two static helpers let listener classes work with this activity.
 * One returns its private checkbox. The other builds a warning dialog whose OK, Cancel and dismiss
 * actions go to the enable, disable and cancel listeners.
 */
package com.callevex.ptm.glscreen.prefs;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;

import com.callevex.ptm.R;

import unnamed.AdvancedHqTexturesListener;
import unnamed.HqTexturesCancelListener;
import unnamed.HqTexturesDisableListener;
import unnamed.HqTexturesEnableListener;

public class ActivityPreferencesAdvanced extends PreferenceActivity

{

    /**
     * Assigned in onCreate, so getHqTexturesPref returns null before the activity is created.
     */
    private CheckBoxPreference hqTexturesPref;

    public ActivityPreferencesAdvanced()

    {

    }

    protected void onCreate(Bundle bundle)

    {

        super.onCreate(bundle);

        addPreferencesFromResource(R.xml.advanced_settings);

        hqTexturesPref = (CheckBoxPreference)findPreference("hq_textures_key");

        hqTexturesPref.setOnPreferenceClickListener(new AdvancedHqTexturesListener(this));

    }

    public static AlertDialog createHqTexturesWarningDialog(ActivityPreferencesAdvanced activitypreferencesadvanced)

    {

        AlertDialog.Builder builder = new AlertDialog.Builder(activitypreferencesadvanced);

        builder.setMessage(activitypreferencesadvanced.getString(R.string.pref_advanced_hqtextures_warning_msg));

        builder.setPositiveButton(activitypreferencesadvanced.getString(R.string.ok), new HqTexturesEnableListener(activitypreferencesadvanced));

        builder.setNegativeButton(activitypreferencesadvanced.getString(R.string.cancel), new HqTexturesDisableListener(activitypreferencesadvanced));

        builder.setOnCancelListener(new HqTexturesCancelListener(activitypreferencesadvanced));

        // The dialog is only built here; the caller has to show it.
        return builder.create();

    }

    public static CheckBoxPreference getHqTexturesPref(ActivityPreferencesAdvanced activitypreferencesadvanced)

    {

        return activitypreferencesadvanced.hqTexturesPref;

    }

}
