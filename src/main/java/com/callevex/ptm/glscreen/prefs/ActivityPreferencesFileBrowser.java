/*
 * Shows the file browser settings and, when no sort method is stored yet, selects sorting by track
 * name so the list preference always has a value.
 */
package com.callevex.ptm.glscreen.prefs;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import com.callevex.ptm.R;

public class ActivityPreferencesFileBrowser extends PreferenceActivity

{

    public ActivityPreferencesFileBrowser()

    {

    }

    protected void onCreate(Bundle bundle)

    {

        super.onCreate(bundle);

        addPreferencesFromResource(R.xml.filebrowser_settings);

        ListPreference listpreference = (ListPreference)findPreference(getString(R.string.filebrowser_pref_sortmethod));

        // A null value means nothing has been chosen yet; an existing choice is left as it is.
        if(listpreference.getValue() == null)

        {

            listpreference.setValue(getString(R.string.filebrowser_pref_sortByTrackName));

        }

    }

}
