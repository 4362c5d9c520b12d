/*
 * Fills one help pager page by overriding the three HelpFragment hooks, which the base
 * onCreateView calls in the order title, text, image: the lower menu title, shared with the A
 * page, plus the second lower menu text and its drawable. The factory attaches a "num" argument of
 * 0 for the base onCreate.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callevex.ptm.R;

public final class HelpLowerMenuBFragment extends HelpFragment {
	public HelpLowerMenuBFragment() {
	}

	// newInstance constructor for creating fragment with arguments
	public static HelpLowerMenuBFragment newInstance() {
		HelpLowerMenuBFragment fragmentFirst = new HelpLowerMenuBFragment();
		Logger.debug("FRAGMENT", "newInstance() with ");
		Bundle args = new Bundle();
		args.putInt("num", 0);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}

	@Override
	void bindTitle(TextView title) {
		super.bindTitle(title);
		title.setText(getString(R.string.help_lower_title));
	}

	@Override
	void bindText(View rootView) {
		super.bindText(rootView);
		TextView text = (TextView) rootView.findViewById(R.id.help_text);
		text.setText(getString(R.string.help_lower_text_b));
	}

	@Override
	void bindImage(View rootView) {
		super.bindImage(rootView);
		ImageView img = (ImageView) rootView.findViewById(R.id.help_image);
		img.setImageResource(R.drawable.help_lower_menu_b);
	}
}
