/*
 * A help page made through newInstance, which stores 0 under "num" in its arguments. It sets the
 * title to the welcome header and the help text view to the welcome text, each after the base
 * class has bound its own.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callevex.ptm.R;

/**
 * First help page: the welcome.
 */
public final class HelpIntroFragment extends HelpFragment {
	public HelpIntroFragment() {
	}

	public static HelpIntroFragment newInstance() {
		HelpIntroFragment fragment = new HelpIntroFragment();
		Bundle args = new Bundle();
		args.putInt("num", 0);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	void bindTitle(TextView title) {
		super.bindTitle(title);
		title.setText(getString(R.string.help_welcome_header));
	}

	@Override
	void bindText(View rootView) {
		super.bindText(rootView);
		// help_text must exist in the page's layout, or findViewById returns null and setText
		// throws.
		TextView text = (TextView) rootView.findViewById(R.id.help_text);
		text.setText(getString(R.string.help_welcome_text));
	}
}
