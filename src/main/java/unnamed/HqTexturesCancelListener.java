/*
 * When the high-quality textures dialog is cancelled, for instance with back or a touch outside
 * it, unchecks the checkbox again so a cancelled dialog leaves the option off.
 */
package unnamed;

import android.content.DialogInterface;
import android.preference.CheckBoxPreference;

import com.callevex.ptm.glscreen.prefs.ActivityPreferencesAdvanced;

public final class HqTexturesCancelListener implements DialogInterface.OnCancelListener {
  final ActivityPreferencesAdvanced owner;

  public HqTexturesCancelListener( ActivityPreferencesAdvanced activityPreferencesAdvanced ) {
    owner = activityPreferencesAdvanced;
  }

  @Override
  public final void onCancel( DialogInterface dialog ) {
    CheckBoxPreference pref = ActivityPreferencesAdvanced.getHqTexturesPref( owner );
    pref.setChecked( false );
  }
}
