/*
 * Redraws the lock screen clock and re-posts the screen's clock updater on the clock view one
 * second later, forming a repeating tick.
 */
package unnamed;

import com.callevex.ptm.glscreen.ActivityLockScreen;

/**
 * Used to update clock in ActivityLockScreen
 */
public final class LockScreenRefreshRunnable implements Runnable {
    final ActivityLockScreen screen;
    
    public LockScreenRefreshRunnable(ActivityLockScreen screen) {
        this.screen = screen;
    }
    
    public void run() {
        // When either the time or the clock view is null, nothing is re-posted, which ends the
        // one-second loop.
        if ((ActivityLockScreen.getTime(screen) != null) && (ActivityLockScreen.getClockView(screen) != null)) {
            ActivityLockScreen.updateClock(screen);
            ActivityLockScreen.getClockView(screen).postDelayed(ActivityLockScreen.getClockUpdater(screen), 1000);
        }
    }
}
