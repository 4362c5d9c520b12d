/*
 * A lazily created singleton whose static method sends a playback-paused broadcast for an external
 * scrobbler. The broadcast goes out only when the scrobbler preference is switched on.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

public final class LastFmNotifier {
  
  private static LastFmNotifier instance;
  
  private LastFmNotifier() {
    
  }
  
  public static LastFmNotifier getInstance() {
    if (instance == null) {
      instance = new LastFmNotifier();
    }
    return instance;    
  }
  
  public static void notifyPlaybackPaused(Context context) {
    // The preference defaults to false, so nothing is sent until the user enables it.
    boolean playbackPauseNotificationsEnabled= PreferenceManager.getDefaultSharedPreferences(context).getBoolean("scrobbler_pref_lastfm_key", false);
    if(playbackPauseNotificationsEnabled) {
      Intent notifyIntent = new Intent("fm.last.android.playbackpaused");
      context.sendBroadcast(notifyIntent);
    }
  }
}
