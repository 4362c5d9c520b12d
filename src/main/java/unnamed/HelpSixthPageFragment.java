/*
 * A help page made through newInstance, which stores 0 under "num" in its arguments. It shares the
 * fifth page's upper-menu title but shows the second upper-menu text, each set after the base
 * class has bound its own.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callevex.ptm.R;

/**
 * Help page about the upper menu, second part.
 */
public final class HelpSixthPageFragment extends HelpFragment {
	public HelpSixthPageFragment() {
	}

	public static HelpSixthPageFragment newInstance() {
		HelpSixthPageFragment fragment = new HelpSixthPageFragment();
		Bundle args = new Bundle();
		args.putInt("num", 0);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	void bindTitle(TextView title) {
		super.bindTitle(title);
		title.setText(getString(R.string.help_upper_title));
	}

	@Override
	void bindText(View rootView) {
		super.bindText(rootView);
		// help_text must exist in the page's layout, or findViewById returns null and setText
		// throws.
		TextView text = (TextView) rootView.findViewById(R.id.help_text);
		text.setText(getString(R.string.help_upper_text_b));
	}
}
