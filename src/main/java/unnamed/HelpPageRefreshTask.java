/*
 * Refreshes the help pages once it runs: it updates the Next button, closes the activity when the
 * current page is its last, re-enables Next and broadcasts a database refresh through the library
 * database's context.
 */
package unnamed;

import android.content.Intent;
import android.widget.Button;

import com.callevex.ptm.R;
import com.callevex.ptm.help.ActivityHelp;

public final class HelpPageRefreshTask implements Runnable {

	final ActivityHelp help;

	public HelpPageRefreshTask(ActivityHelp help) {
		this.help = help;
	}

	@Override
	public final void run() {
		Button next = (Button) help.findViewById(R.id.help_next);
		int curPos = ActivityHelp.getPager(help).getCurrentItem();
		if (help.isReachedEnd(curPos))
			next.setText(R.string.btn_finish);
		if (help.isLastPage(curPos)) {
			HelpSummaryFragment.markHelpFinished();
			help.finish();
		}
		next.setEnabled(true);
		LibraryAccess.getDatabase().getContext().sendBroadcast(new Intent("com.belmenix.n7player.REFRESH_DB_INTENT"));
		// Only the first run gets here: it hides the adapter's last page, sets waitMode and
		// notifies the adapter so the pager drops that page.
		if (!help.waitMode) {
			ActivityHelp.getPagerAdapter(help).enableHideLastPage();
			help.waitMode = true;
			ActivityHelp.getPagerAdapter(help).notifyDataSetChanged();
			if (help.isReachedEnd(curPos))
				next.setText(R.string.btn_finish);
		}
	}
}
