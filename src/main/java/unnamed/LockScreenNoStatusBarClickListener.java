/*
 * Performs the same unlock step as the home click listener, for the lock screen without a status
 * bar. A second preference decides whether the activity is finished or its task is only moved to
 * the back.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.ActivityLockScreenNoStatusBar;
import com.callevex.ptm.glscreen.LockScreenReciever;

final public class LockScreenNoStatusBarClickListener implements View.OnClickListener {
    final ActivityLockScreenNoStatusBar activity;
    
    public LockScreenNoStatusBarClickListener(ActivityLockScreenNoStatusBar activity) {
        this.activity = activity;
    }
    
    public void onClick(View view) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        
        boolean home = prefs.getBoolean(activity.getString(R.string.pref_lockscreen_unlock_to_homescreen), true);
        if (!home) {
            LockScreenReciever.reenableKeyguard();
        }
        else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        Logger.debug("ActivityLockScreenNoStatusBar", "isTaskRoot: " + activity.isTaskRoot());
        // Read once here, defaulting to false, and captured as final so the posted runnable uses
        // the value from click time.
        final boolean minimizeOnClose = prefs.getBoolean(
                activity.getString(R.string.pref_filter_minimize_on_close), false);
        
        // Posted with a 1 ms delay on the main looper, so the window flag or keyguard call is made
        // before the activity goes away.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (minimizeOnClose) {
                    // moveTaskToBack(true) leaves the activity alive in the background instead of
                    // destroying it.
                    activity.moveTaskToBack(true);
                }
                else {
                    activity.finish();
                }
            }
        }, 1);
    }
}
