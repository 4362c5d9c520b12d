/*
 * Shows the lock screen settings and keeps three dependent options (always visible, unlock to home
 * screen, hide notification bar) enabled only while the lock screen itself is enabled. It listens
 * for shared preference changes and repeats the same check whenever the enable key changes, so
 * toggling the master switch enables or disables the others at once.
 */
package com.callevex.ptm.glscreen.prefs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.callevex.ptm.R;

public class ActivityPreferencesLockScreen extends PreferenceActivity

        implements android.content.SharedPreferences.OnSharedPreferenceChangeListener

{

    private SharedPreferences preferences;

    public ActivityPreferencesLockScreen()

    {

    }

    protected void onCreate(Bundle bundle)

    {

        super.onCreate(bundle);

        addPreferencesFromResource(R.xml.lockscreen_preferences);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Unregistering first keeps this instance from being registered twice with the same
        // preferences.
        preferences.unregisterOnSharedPreferenceChangeListener(this);

        preferences.registerOnSharedPreferenceChangeListener(this);

        updateSettingsEnabled();

    }

    private void updateSettingsEnabled()

    {

        // A missing value counts as enabled, so the three options start active before the user has
        // touched the master switch.
        boolean flag = preferences.getBoolean(getString(R.string.pref_lockscreen_enable), true);

        Preference preference = findPreference(getString(R.string.pref_lockscreen_always_visible));

        Preference preference1 = findPreference(getString(R.string.pref_lockscreen_unlock_to_homescreen));

        Preference preference2 = findPreference(getString(R.string.pref_lockscreen_hide_notification_bar));

        if(flag)

        {

            preference.setEnabled(true);

            preference1.setEnabled(true);

            preference2.setEnabled(true);

        } else

        {

            preference.setEnabled(false);

            preference1.setEnabled(false);

            preference2.setEnabled(false);

        }

    }

    public void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String s)

    {

        // Changes to any other key are ignored.
        if(s.equals(getString(R.string.pref_lockscreen_enable)))

            updateSettingsEnabled();

    }

}
