/*
 * Reacts to a click of the high-quality textures checkbox: when it is checked, a warning dialog
 * built by the owning activity takes over; when it is unchecked, the hq_textures flag is written
 * false at once and cached album textures are dropped.
 */
package unnamed;

import android.app.AlertDialog;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.callevex.ptm.glscreen.prefs.ActivityPreferencesAdvanced;

public final class AdvancedHqTexturesListener
    implements Preference.OnPreferenceClickListener {
  final ActivityPreferencesAdvanced owner;

  public AdvancedHqTexturesListener( ActivityPreferencesAdvanced activityPreferencesAdvanced ) {
    owner = activityPreferencesAdvanced;
  }

  @Override
  public final boolean onPreferenceClick( Preference preference ) {
    CheckBoxPreference pref = ActivityPreferencesAdvanced.getHqTexturesPref( owner );
    if ( pref.isChecked() ) {
      AlertDialog dialog = ActivityPreferencesAdvanced.createHqTexturesWarningDialog( owner );
      dialog.show();
    } else {
      // commit writes synchronously, so the stored flag is already false when clearAlbumCache
      // runs.
      PreferenceManager.getDefaultSharedPreferences( owner ).edit().putBoolean( "hq_textures", false ).commit();
      RenderContext.clearAlbumCache();
    }

    return true;
  }
}
