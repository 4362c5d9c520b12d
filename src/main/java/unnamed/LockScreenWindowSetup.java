/*
 * A Runnable that applies the window type, then the full-screen and lock-screen flags, to the
 * given activity's window. The changes take effect only when run() is called.
 */
package unnamed;

import com.callevex.ptm.glscreen.ActivityLockScreenNoStatusBar;

public final class LockScreenWindowSetup implements Runnable {

	final ActivityLockScreenNoStatusBar activity;

	public LockScreenWindowSetup(ActivityLockScreenNoStatusBar activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.getWindow().setType(2007);
		// full screen
		activity.getWindow().setFlags(1024, 1024);
		// show when locked and turn the screen on
		activity.getWindow().addFlags(524288);
		activity.getWindow().addFlags(2097152);
	}
}
