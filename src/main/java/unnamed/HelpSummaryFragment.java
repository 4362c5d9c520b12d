/*
 * A help page made through newInstance, which stores 0 under "num" in its arguments. It sets the
 * title and help text to the wait-for-scanner strings after the base class binds its own.
 * markHelpFinished clears the flag that makes the help screen wait for the scanner.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callevex.ptm.R;
import com.callevex.ptm.help.ActivityHelp;

/**
 * Last help page, shown while the first library scan runs.
 */
public final class HelpSummaryFragment extends HelpFragment {
	public HelpSummaryFragment() {
	}

	public static HelpSummaryFragment newInstance() {
		HelpSummaryFragment fragment = new HelpSummaryFragment();
		Bundle args = new Bundle();
		args.putInt("num", 0);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Help has been read to its end: the next help screen no longer waits for the scanner.
	 */
	public static void markHelpFinished() {
		// Sets a static field on ActivityHelp, so it holds for the whole process until something
		// sets it again.
		ActivityHelp.waitingForScanner = false;
	}

	@Override
	void bindTitle(TextView title) {
		super.bindTitle(title);
		title.setText(getString(R.string.help_wait_for_scanner_header));
	}

	@Override
	void bindText(View rootView) {
		super.bindText(rootView);
		// help_text must exist in the page's layout, or findViewById returns null and setText
		// throws.
		TextView text = (TextView) rootView.findViewById(R.id.help_text);
		text.setText(getString(R.string.help_wait_for_scanner_text));
	}
}
