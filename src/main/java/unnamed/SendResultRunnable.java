/*
 * Completes a report send: closes the reporter's progress dialog, then shows the sent dialog on
 * success or a short styled error toast on failure.
 */
package unnamed;

import android.widget.Toast;

import com.callevex.ptm.R;
import com.callevex.ptm.crashreporter.ActivityCrashReporter;

public final class SendResultRunnable implements Runnable {
	final ActivityCrashReporter reporter;
	public SendResultRunnable(final ActivityCrashReporter reporter, final boolean success) {
		super();
		this.success = success;
		this.reporter = reporter;
	}

	private final boolean success;
	@Override
	public final void run() {
		UiUtils.dismissDialog(ActivityCrashReporter.getProgressDialog(reporter));
		if (success) {
			ActivityCrashReporter.showSentDialog(reporter);
		} else {
			ToastHelper.createStyledToast(reporter.getApplicationContext(),
					reporter.getString(R.string.crash_reporter_activity_sending_error),
					Toast.LENGTH_SHORT).show();
		}
	}
}
