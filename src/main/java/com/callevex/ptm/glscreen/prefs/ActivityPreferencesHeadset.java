/*
 * Displays the headset preferences loaded from headset_preferences, adding no listeners or
 * defaults of its own.
 */
package com.callevex.ptm.glscreen.prefs;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.callevex.ptm.R;

public class ActivityPreferencesHeadset extends PreferenceActivity

{

    public ActivityPreferencesHeadset()

    {

    }

    protected void onCreate(Bundle bundle)

    {

        super.onCreate(bundle);

        addPreferencesFromResource(R.xml.headset_preferences);

    }

}
