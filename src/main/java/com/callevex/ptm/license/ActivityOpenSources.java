/*
 * Lists open-source licenses as preference rows inflated from the menu_licenses XML and wires each
 * row to its own click listener. Each listener is built with this activity passed twice. Clicking
 * a row runs that listener, and what it then shows is decided inside the listener class.
 */
package com.callevex.ptm.license;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.callevex.ptm.R;

import unnamed.LicenseDroidfuListener;
import unnamed.LicenseGooglecollectListener;
import unnamed.LicenseGraphicsListener;
import unnamed.LicenseHttpClientListener;
import unnamed.LicenseTaglibListener;
import unnamed.LicenseViewpagerListener;
import unnamed.AndEngineLicenseClickListener;
import unnamed.SherlockLicenseClickListener;

public class ActivityOpenSources extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The preferences must be inflated first, since findPreference only finds keys added by
		// this call.
		addPreferencesFromResource(R.xml.menu_licenses);
		
		Preference preference = null;
		
		// Each key must exist in menu_licenses; otherwise findPreference returns null and the
		// setOnPreferenceClickListener call that follows throws a NullPointerException in
		// onCreate.
		preference = (Preference)findPreference("license_httpclient");
		preference.setOnPreferenceClickListener(new LicenseHttpClientListener(this, this));

		preference = (Preference)findPreference("license_droidfu");
		preference.setOnPreferenceClickListener(new LicenseDroidfuListener(this, this));

		preference = (Preference)findPreference("license_collections");
		preference.setOnPreferenceClickListener(new LicenseGooglecollectListener(this, this));
		
		preference = (Preference)findPreference("license_taglib");
		preference.setOnPreferenceClickListener(new LicenseTaglibListener(this, this));

		preference = (Preference)findPreference("license_viewpager");
		preference.setOnPreferenceClickListener(new LicenseViewpagerListener(this, this));

		preference = (Preference)findPreference("license_graphics");
		preference.setOnPreferenceClickListener(new LicenseGraphicsListener(this, this));

		preference = (Preference)findPreference("license_andengine");
		preference.setOnPreferenceClickListener(new AndEngineLicenseClickListener(this, this));

		// Adding a license row means adding its key to the XML and another find-and-set pair here.
		preference = (Preference)findPreference("license_sherlock");
		preference.setOnPreferenceClickListener(new SherlockLicenseClickListener(this, this));
		
	}
	
}
