/*
 * Shows the scrobbler settings. Clicks on the lastfm download entry go to
 * ScrobblerLoginClickListener, and value changes of the lastfm checkbox go to
 * ScrobblerChangeListener. Because of the cast, that key must be a checkbox in the XML.
 */
package com.callevex.ptm.glscreen.prefs;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;

import com.callevex.ptm.R;

import unnamed.ScrobblerChangeListener;
import unnamed.ScrobblerLoginClickListener;

public class ActivityPreferencesScrobbler extends PreferenceActivity

{

    public ActivityPreferencesScrobbler()

    {

    }

    protected void onCreate(Bundle bundle)

    {

        super.onCreate(bundle);

        addPreferencesFromResource(R.xml.scrobbler_settings);

        findPreference("scrobbler_pref_lastfm_download_key").setOnPreferenceClickListener(new ScrobblerLoginClickListener(this));

        ((CheckBoxPreference)findPreference("scrobbler_pref_lastfm_key")).setOnPreferenceChangeListener(new ScrobblerChangeListener(this));

    }

}
