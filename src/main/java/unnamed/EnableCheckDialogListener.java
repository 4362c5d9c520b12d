/*
 * Dialog button handler that checks the audio stream server checkbox of the main preferences
 * activity, ignoring which button was pressed.
 */
package unnamed;

import android.content.DialogInterface;
import android.preference.CheckBoxPreference;

import com.callevex.ptm.glscreen.prefs.ActivityPreferencesMain;

public final class EnableCheckDialogListener implements DialogInterface.OnClickListener {
  final ActivityPreferencesMain activity;

  public EnableCheckDialogListener( ActivityPreferencesMain activity ) {
    this.activity = activity;
  }

  @Override
  public final void onClick( DialogInterface dialog, int which ) {
    CheckBoxPreference pref = ActivityPreferencesMain.getAudioStreamServerPref( activity );
    pref.setChecked( true );
  }
}
