/*
 * Closes the lock screen when its home control is clicked. Depending on a preference, it either
 * dismisses the system keyguard or re-enables it, then finishes the activity.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.ActivityLockScreen;
import com.callevex.ptm.glscreen.LockScreenReciever;

final public class LockScreenHomeClickListener implements View.OnClickListener {
    final ActivityLockScreen activity;
    
    public LockScreenHomeClickListener(ActivityLockScreen activity) {
        this.activity = activity;
    }
    
    public void onClick(View view) {
        boolean home = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getBoolean(
                activity.getString(R.string.pref_lockscreen_unlock_to_homescreen), true);
        if (!home) {
            LockScreenReciever.reenableKeyguard();
        }
        else {
            // Adding this window flag asks the system to dismiss the keyguard as this activity
            // closes.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        Logger.debug("ActivityLockScreen", "isTaskRoot: " + activity.isTaskRoot());
        
        // Finish is posted to the main looper with a 1 ms delay, so it runs after this click
        // handler returns and after the keyguard step above.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            
            @Override
            public void run() {
                
                activity.finish();
            }
        }, 1);
    }
}
