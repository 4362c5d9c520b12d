/*
 * Click listener that opens ActivityReportContent; the intent is built with the application
 * context and started through the crash reporter activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.callevex.ptm.crashreporter.ActivityCrashReporter;
import com.callevex.ptm.crashreporter.ActivityReportContent;

public final class OpenReportClickListener implements View.OnClickListener {
	final ActivityCrashReporter reporter;
	public OpenReportClickListener(final ActivityCrashReporter reporter) {
		super();
		this.reporter = reporter;
	}

	@Override
	public final void onClick(final View v) {
		final Intent intent = new Intent(reporter.getApplicationContext(), ActivityReportContent.class);
		reporter.startActivity(intent);
	}
}
