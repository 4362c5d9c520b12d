/*
 * Preference click handler that opens the headset preferences screen. The intent is built on the
 * activity's base context but started through the activity itself, and the click is always
 * reported as handled.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import com.callevex.ptm.glscreen.prefs.ActivityPreferencesHeadset;
import com.callevex.ptm.glscreen.prefs.ActivityPreferencesMain;

public final class OpenHeadsetClickListener implements Preference.OnPreferenceClickListener {
  final ActivityPreferencesMain activity;

  public OpenHeadsetClickListener( ActivityPreferencesMain activity ) {
    this.activity = activity;
  }

  @Override
  public final boolean onPreferenceClick( Preference preference ) {
    Intent intent = new Intent( activity.getBaseContext(),
                                ActivityPreferencesHeadset.class );
    activity.startActivity( intent );
    return true;
  }
}
