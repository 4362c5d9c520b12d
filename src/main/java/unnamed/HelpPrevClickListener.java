/*
 * Handles the help pager's Previous button: it moves one page back, taking the result modulo the
 * adapter count minus one, or the full count while ActivityHelp.waitingForScanner is set.
 */
package unnamed;

import android.view.View;

import com.callevex.ptm.help.ActivityHelp;

public final class HelpPrevClickListener implements View.OnClickListener {

	final ActivityHelp help;

	public HelpPrevClickListener(ActivityHelp help) {
		this.help = help;
	}

	@Override
	public final void onClick(View v) {
		int curPos = ActivityHelp.getPager(help).getCurrentItem();
		int pages = ActivityHelp.getPagerAdapter(help).getCount() - 1;
		if (ActivityHelp.waitingForScanner)
			pages = ActivityHelp.getPagerAdapter(help).getCount();
		// From page 3 with a count of 9 and no scanner wait, (3 - 1) % 8 gives page 2.
		ActivityHelp.getPager(help).setCurrentItem((curPos - 1) % pages);
	}
}
