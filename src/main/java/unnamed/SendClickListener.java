/*
 * Click listener that sends the crash report through ActivityCrashReporter.sendReport, the same
 * call the keyboard send action makes.
 */
package unnamed;

import android.view.View;

import com.callevex.ptm.crashreporter.ActivityCrashReporter;

public final class SendClickListener implements View.OnClickListener {
	final ActivityCrashReporter reporter;
	public SendClickListener(final ActivityCrashReporter reporter) {
		super();
		this.reporter = reporter;
	}

	@Override
	public final void onClick(final View v) {
		ActivityCrashReporter.sendReport(reporter);
	}
}
