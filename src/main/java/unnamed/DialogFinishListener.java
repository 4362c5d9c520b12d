/*
 * Dialog click listener that finishes the crash reporter activity, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.callevex.ptm.crashreporter.ActivityCrashReporter;

public final class DialogFinishListener implements DialogInterface.OnClickListener {

	final ActivityCrashReporter reporter;

	public DialogFinishListener(final ActivityCrashReporter reporter) {
		super();
		this.reporter = reporter;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		reporter.finish();
	}

}
