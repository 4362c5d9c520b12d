/*
 * Shows the about screen from about_settings. The license entry opens through
 * AboutOpenSourcesListener, and the version and build entries take their summaries from the
 * installed package's version name and version code. If the package lookup fails, the error is
 * logged and both summaries stay as the XML set them.
 */
package com.callevex.ptm.glscreen.prefs;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.callevex.ptm.R;

import unnamed.AboutOpenSourcesListener;
import unnamed.Logger;

public class ActivityPreferencesAbout extends PreferenceActivity

{

    public ActivityPreferencesAbout()

    {

    }

    protected void onCreate(Bundle bundle)

    {

        super.onCreate(bundle);

        addPreferencesFromResource(R.xml.about_settings);

        Preference preference1 = findPreference(getString(R.string.pref_filter_license));

        preference1.setOnPreferenceClickListener(new AboutOpenSourcesListener(this));

        try{

            PackageManager pm = getPackageManager();

            String pName = getPackageName();

            // Flags 0 asks for no extra package data; only versionName and versionCode are read.
            PackageInfo pInfo = pm.getPackageInfo(pName, 0);

            Preference versionPreference = findPreference("version_null");

            Preference buildPreference = findPreference("build_null");

            versionPreference.setSummary(pInfo.versionName);

            // versionCode is an int, so it is turned into text for the summary; for example, 42
            // becomes "42".
            buildPreference.setSummary(String.valueOf(pInfo.versionCode));

        }

        catch(PackageManager.NameNotFoundException namenotfoundexception)

        {

        	Logger.error("ActivityPreferencesAbout", "NameNotFoundException: ", namenotfoundexception);

        }

    }

}
