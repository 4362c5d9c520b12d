/*
 * Closes the help activity only when onFinish is called with force set to true.
 */
package unnamed;

import com.callevex.ptm.help.ActivityHelp;

public final class HelpFinishListener implements ExitCallback {
	
	final ActivityHelp help;

	public HelpFinishListener(ActivityHelp help) {
		this.help = help;
	}

	@Override
	public final void onFinish(boolean force) {
		if (force)
			help.finish();
	}

}
