/*
 * Preference click handler that starts a rescan through the main preferences activity and always
 * reports the click as handled.
 */
package unnamed;

import android.preference.Preference;

import com.callevex.ptm.glscreen.prefs.ActivityPreferencesMain;

public final class ResetClickListener implements Preference.OnPreferenceClickListener {
  final ActivityPreferencesMain activity;

  public ResetClickListener( ActivityPreferencesMain activity ) {
    this.activity = activity;
  }

  @Override
  public final boolean onPreferenceClick( Preference preference ) {
    activity.startRescan();
    return true;
  }
}
