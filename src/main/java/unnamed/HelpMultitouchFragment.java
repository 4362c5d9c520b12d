/*
 * Fills the multitouch help page by overriding the three HelpFragment hooks for title, text and
 * image, which the base onCreateView calls in that order. HelpPagerAdapter uses it at position 1
 * and also as the fallback for any position it does not list. The factory attaches a "num"
 * argument of 0.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callevex.ptm.R;

public final class HelpMultitouchFragment extends HelpFragment {
	public HelpMultitouchFragment() {
	}

	// newInstance constructor for creating fragment with arguments
	public static HelpMultitouchFragment newInstance() {
		HelpMultitouchFragment fragmentFirst = new HelpMultitouchFragment();
		Logger.debug("FRAGMENT", "newInstance() with ");
		Bundle args = new Bundle();
		args.putInt("num", 0);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}

	@Override
	void bindTitle(TextView title) {
		super.bindTitle(title);
		title.setText(getString(R.string.help_multitouch_header));
	}

	@Override
	void bindText(View rootView) {
		super.bindText(rootView);
		TextView text = (TextView) rootView.findViewById(R.id.help_text);
		text.setText(getString(R.string.help_multitouch_text));
	}

	@Override
	void bindImage(View rootView) {
		super.bindImage(rootView);
		ImageView img = (ImageView) rootView.findViewById(R.id.help_image);
		img.setImageResource(R.drawable.help_multitouch);
	}
}
