/*
 * On a click of the audio stream server checkbox, shows a warning dialog from the main preferences
 * activity when the box is checked; the click counts as handled only in that case.
 */
package unnamed;

import android.app.AlertDialog;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.callevex.ptm.glscreen.prefs.ActivityPreferencesMain;

public final class AdvancedCheckClickListener implements Preference.OnPreferenceClickListener {
  final ActivityPreferencesMain activity;

  public AdvancedCheckClickListener( ActivityPreferencesMain activity ) {
    this.activity = activity;
  }

  @Override
  public final boolean onPreferenceClick( Preference preference ) {
    boolean handled = false;

    CheckBoxPreference pref = ActivityPreferencesMain.getAudioStreamServerPref( activity );
    if ( pref.isChecked() ) {
      final AlertDialog dialog2 = ActivityPreferencesMain.createAudioStreamWarningDialog( activity );
      dialog2.show();
      // Returning true stops further click handling; with the box unchecked, false is returned and
      // the framework goes on as usual.
      handled = true;
    }

    return handled;
  }
}
