/*
 * Handles the help pager's Next button: when the activity reports the current page as the end, it
 * marks help finished and closes the activity; otherwise it advances one page, wrapping modulo the
 * activity's page count.
 */
package unnamed;

import android.view.View;

import com.callevex.ptm.help.ActivityHelp;

public final class HelpNextClickListener implements View.OnClickListener {
	
	final ActivityHelp help;

	public HelpNextClickListener(ActivityHelp help) {
		this.help = help;
	}

	@Override
	public final void onClick(View v) {
		int curPos = ActivityHelp.getPager(help).getCurrentItem();
		int pages = help.getPageCount();
		if (help.isReachedEnd(curPos)) {
			HelpSummaryFragment.markHelpFinished();
			help.finish();
		} else {
			ActivityHelp.getPager(help).setCurrentItem((curPos + 1) % pages);
		}
	}
}
