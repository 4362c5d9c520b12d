/*
 * Main settings screen that wires each entry to its listener. onCreate picks the free or paid
 * preference XML from a stored flag, sets a default exit behaviour, attaches click and change
 * listeners, and enables the filter list only while filtering is on. A shared preference listener,
 * registered in onCreate and removed in onDestroy, keeps that filter list state and two album art
 * checkboxes in step with the stored values. Rescans go two ways: startRescan launches a
 * MediaScanTask thread unless the scanner is busy, while requestRescan sets a static flag that the
 * next onResume turns into a scanner wait thread.
 */
package com.callevex.ptm.glscreen.prefs;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.callevex.ptm.R;
import com.callevex.ptm.library.scanner.Scanner;

import unnamed.AccountInfoClickListener;
import unnamed.AdvancedCheckClickListener;
import unnamed.AlbumArtDownloadClickListener;
import unnamed.CatalogSelectionChangeListener;
import unnamed.DialogCancelListener;
import unnamed.DisableCheckDialogListener;
import unnamed.EnableCheckDialogListener;
import unnamed.FileBrowserClickListener;
import unnamed.HelpWaitForScannerTask;
import unnamed.LockScreenPrefClickListener;
import unnamed.Logger;
import unnamed.MainToolClickListener;
import unnamed.MediaScanTask;
import unnamed.OpenAboutClickListener;
import unnamed.OpenAdvancedClickListener;
import unnamed.OpenCatalogClickListener;
import unnamed.OpenHeadsetClickListener;
import unnamed.RefreshDatabaseChangeListener;
import unnamed.ResetClickListener;
import unnamed.ScrobblerClickListener;
import unnamed.SubscriptionsClickListener;
import unnamed.ToastHelper;

public class ActivityPreferencesMain extends PreferenceActivity

        implements android.content.SharedPreferences.OnSharedPreferenceChangeListener

{

    /**
     * Shared by all instances; set by requestRescan and cleared in onResume, so a request made
     * while this screen is away takes effect once it resumes.
     */
    protected static boolean rescanRequested = false;
    private SharedPreferences preferences;
    /**
     * Kept so listener classes can reach it through getAudioStreamServerPref.
     */
    private CheckBoxPreference audioStreamServerPref;
    /**
     * Enabled only while the file browser filter is on; updated in onCreate and in
     * onSharedPreferenceChanged.
     */
    private Preference filterListPref;
    /**
     * Read once in onCreate to choose between the free and the paid preference XML.
     */
    private boolean paidVersion;

    public static CheckBoxPreference getAudioStreamServerPref(ActivityPreferencesMain activitypreferencesmain)

    {

        return activitypreferencesmain.audioStreamServerPref;

    }

    public static void requestRescan()

    {

        rescanRequested = true;

    }

    public ActivityPreferencesMain()

    {

    }

    /**
     * Starts a named background thread running HelpWaitForScannerTask, which receives this
     * activity twice; the call returns at once.
     */
    public final void startScannerWait()

    {

        (new Thread(new HelpWaitForScannerTask(this, this), "Scanner-Pref-Wait")).start();

    }

    /**
     * Returns true when a new scan thread was started and false when the scanner was already
     * running; either way a toast tells the user which.
     */
    public final boolean startRescan()

    {

        boolean flag = false;

        Scanner scanner = Scanner.getInstance();

        // Scanner is a shared singleton, so a scan started anywhere else also blocks a new one
        // here.
        if(scanner.isRunning())

        {

            ToastHelper.makeToast(getApplicationContext(), R.string.scanner_already_in_progres, 1).show();

            flag = false;

        } else

        {

            ToastHelper.makeToast(getApplicationContext(), R.string.scanner_starting_rescan, 1).show();

            (new Thread(new MediaScanTask(this), "Scanner-Pref")).start();

            flag = true;

        }

        return flag;

    }

    protected void onCreate(Bundle bundle)

    {

        super.onCreate(bundle);

        // Falls back to the free layout when the flag was never stored.
        paidVersion = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("paid_version_flag", false);

        // Every key looked up below must exist in whichever XML is loaded, because the results are
        // used without null checks.
        if(!paidVersion)

            addPreferencesFromResource(R.xml.main_preferences);

        else

            addPreferencesFromResource(R.xml.main_preferences_paid);

        ListPreference listpreference = (ListPreference)findPreference(getString(R.string.pref_main_exit_behaviour_key));

        // Sets the exit warning as the default only when nothing is stored, so an earlier choice
        // is kept.
        if(listpreference.getValue() == null)

            listpreference.setValue(getString(R.string.enableExitWarning));

        Preference preference = findPreference(getString(R.string.pref_filebrowser_btn));

        preference.setOnPreferenceClickListener(new FileBrowserClickListener(this));

        preference = findPreference(getString(R.string.pref_lockscreen_btn));

        preference.setOnPreferenceClickListener(new LockScreenPrefClickListener(this));

        preference = findPreference(getString(R.string.pref_main_scrobbler_btn));

        preference.setOnPreferenceClickListener(new ScrobblerClickListener(this));

        preference = findPreference(getString(R.string.pref_send_logs_btn));

        preference.setOnPreferenceClickListener(new MainToolClickListener(this));

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        preferences.registerOnSharedPreferenceChangeListener(this);

        preference = findPreference(getString(R.string.pref_ptm_account_view_account_key));

        preference.setOnPreferenceClickListener(new AccountInfoClickListener(this));

        preference = findPreference(getString(R.string.pref_ptm_account_buy_subscriptions_key));

        preference.setOnPreferenceClickListener(new SubscriptionsClickListener(this));

        preference = findPreference(getString(R.string.pref_download_albumarts_btn));

        preference.setOnPreferenceClickListener(new AlbumArtDownloadClickListener(this));

        CheckBoxPreference checkboxpreference = (CheckBoxPreference)findPreference(getString(R.string.pref_recommendations_tracks_key));

        preference = findPreference(getString(R.string.pref_recommendations_enable_key));

        // The listener receives both the recommendation tracks checkbox and the enable preference,
        // so it can act on both when the enable value changes.
        preference.setOnPreferenceChangeListener(new RefreshDatabaseChangeListener(this, checkboxpreference, preference));

        audioStreamServerPref = (CheckBoxPreference)findPreference(getString(R.string.pref_filter_audiostreamserver_key));

        audioStreamServerPref.setOnPreferenceClickListener(new AdvancedCheckClickListener(this));

        findPreference(getString(R.string.filebrowser_pref_enablefilter)).setOnPreferenceChangeListener(new CatalogSelectionChangeListener(this));

        filterListPref = findPreference(getString(R.string.filebrowser_pref_filterlist));

        filterListPref.setOnPreferenceClickListener(new OpenCatalogClickListener(this));

        // Mirrors the stored filter flag at start; a missing value counts as off, so the filter
        // list starts disabled.
        if(preferences.getBoolean(getString(R.string.filebrowser_pref_enablefilter), false))

            filterListPref.setEnabled(true);

        else

            filterListPref.setEnabled(false);

        Preference preference1 = findPreference(getString(R.string.filebrowser_pref_initiate_scan));

        preference1.setOnPreferenceClickListener(new ResetClickListener(this));

        Preference preference2 = findPreference(getString(R.string.pref_main_about_btn));

        preference2.setOnPreferenceClickListener(new OpenAboutClickListener(this));

        // These two keys are literal strings rather than string resources, so they must match the
        // XML exactly.
        Preference preference3 = findPreference("pref_headset_btn");

        preference3.setOnPreferenceClickListener(new OpenHeadsetClickListener(this));

        Preference preference4 = findPreference("pref_advanced");

        preference4.setOnPreferenceClickListener(new OpenAdvancedClickListener(this));

    }

    /**
     * Builds, without showing, the warning for the audio stream server option: OK goes to
     * EnableCheckDialogListener, Cancel to DisableCheckDialogListener and dismissal to
     * DialogCancelListener.
     */
    public static AlertDialog createAudioStreamWarningDialog(ActivityPreferencesMain activitypreferencesmain)

    {

        AlertDialog.Builder builder = new AlertDialog.Builder(activitypreferencesmain);

        builder.setMessage(activitypreferencesmain.getString(R.string.pref_filter_audiostreamserver_warning_msg));

        builder.setPositiveButton(activitypreferencesmain.getString(R.string.ok), new EnableCheckDialogListener(activitypreferencesmain));

        builder.setNegativeButton(activitypreferencesmain.getString(R.string.cancel), new DisableCheckDialogListener(activitypreferencesmain));

        builder.setOnCancelListener(new DialogCancelListener(activitypreferencesmain));

        return builder.create();

    }

    protected void onDestroy()

    {

        // Removes the listener registered in onCreate, so the preferences stop calling back into
        // an activity that is being destroyed.
        preferences.unregisterOnSharedPreferenceChangeListener(this);

        super.onDestroy();

    }

    public void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String s)

    {

        // The doubled albums key only writes two debug log lines; nothing is reloaded here.
        if(s.equals(getString(R.string.pref_filter_doubled_albums)))

        {

            Logger.debug("ActivityPreferencesMain", "Reloading appliaction database...");

            Logger.debug("ActivityPreferencesMain", "Reloading finished");

        } else

        if(s.equals(getString(R.string.pref_save_albumarts_to_phone)) || s.equals(getString(R.string.pref_autodownload_missing_albumarts)))

        {

            // A change to either album art key refreshes both checkboxes from their stored values,
            // defaulting to unchecked, so both displayed states match storage whichever one
            // changed.
            CheckBoxPreference checkboxpreference = (CheckBoxPreference)findPreference(getString(R.string.pref_save_albumarts_to_phone));

            checkboxpreference.setChecked(preferences.getBoolean(getString(R.string.pref_save_albumarts_to_phone), false));

            checkboxpreference = (CheckBoxPreference)findPreference(getString(R.string.pref_autodownload_missing_albumarts));

            checkboxpreference.setChecked(preferences.getBoolean(getString(R.string.pref_autodownload_missing_albumarts), false));

        } else

        if(s.equals(getString(R.string.filebrowser_pref_enablefilter)))

            if(preferences.getBoolean(getString(R.string.filebrowser_pref_enablefilter), false))

                filterListPref.setEnabled(true);

            else

                filterListPref.setEnabled(false);

    }

    protected void onResume()

    {

        Logger.debug("ActivityPreferencesMain", "OnResume");

        super.onResume();

        // The flag is cleared after the check whether or not a wait was started, so each request
        // triggers at most one wait.
        if(rescanRequested)

            startScannerWait();

        rescanRequested = false;

    }

}
