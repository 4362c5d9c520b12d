/*
 * Dialog button handler that unchecks the audio stream server checkbox of the main preferences
 * activity, ignoring which button was pressed.
 */
package unnamed;

import android.content.DialogInterface;
import android.preference.CheckBoxPreference;

import com.callevex.ptm.glscreen.prefs.ActivityPreferencesMain;

public final class DisableCheckDialogListener implements DialogInterface.OnClickListener {
  final ActivityPreferencesMain activity;

  public DisableCheckDialogListener( ActivityPreferencesMain activity ) {
    this.activity = activity;
  }

  @Override
  public final void onClick( DialogInterface dialog, int which ) {
    CheckBoxPreference pref = ActivityPreferencesMain.getAudioStreamServerPref( activity );
    pref.setChecked( false );
  }
}
