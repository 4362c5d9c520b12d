/*
 * Sends the crash report when the keyboard's send action fires on a text view. Only that action
 * returns true to mark it handled; other actions return false and pass on.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.callevex.ptm.crashreporter.ActivityCrashReporter;

public final class EditorActionListener implements TextView.OnEditorActionListener {
	final ActivityCrashReporter reporter;
	public EditorActionListener(final ActivityCrashReporter reporter) {
		super();
		this.reporter = reporter;
	}

	@Override
	public final boolean onEditorAction(final TextView v, final int actionId,
			final KeyEvent event) {
		boolean handled = false;
        if (EditorInfo.IME_ACTION_SEND == actionId) {
        	ActivityCrashReporter.sendReport(reporter);
        	handled = true;
        }
        return handled;
	}
}
