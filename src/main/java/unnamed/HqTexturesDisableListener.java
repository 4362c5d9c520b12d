/*
 * Dialog button handler that unchecks the high-quality textures checkbox. It only changes the
 * checkbox and does not itself write hq_textures or clear the album cache.
 */
package unnamed;

import android.content.DialogInterface;
import android.preference.CheckBoxPreference;

import com.callevex.ptm.glscreen.prefs.ActivityPreferencesAdvanced;

public final class HqTexturesDisableListener implements DialogInterface.OnClickListener {
  final ActivityPreferencesAdvanced owner;

  public HqTexturesDisableListener( ActivityPreferencesAdvanced activityPreferencesAdvanced ) {
    owner = activityPreferencesAdvanced;
  }

  @Override
  public final void onClick( DialogInterface dialog, int which ) {
    CheckBoxPreference pref = ActivityPreferencesAdvanced.getHqTexturesPref( owner );
    pref.setChecked( false );
  }
}
