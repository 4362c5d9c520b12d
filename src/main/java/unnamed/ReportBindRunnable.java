/*
 * Runnable that saves the given reporter activity's crash report through
 * ActivityCrashReporter.saveReport.
 */
package unnamed;

import com.callevex.ptm.crashreporter.ActivityCrashReporter;

public final class ReportBindRunnable implements Runnable {
	final ActivityCrashReporter reporter;
	public ReportBindRunnable(final ActivityCrashReporter reporter) {
		super();
		this.reporter = reporter;
	}

	@Override
	public final void run() {
		ActivityCrashReporter.saveReport(reporter);
	}
}
