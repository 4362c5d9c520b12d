/*
 * Fills the recommendations help page, position 6 in HelpPagerAdapter, by overriding the three
 * HelpFragment hooks that the base onCreateView calls in the order title, text, image. The factory
 * attaches a "num" argument of 0 that the base onCreate reads as the page number.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callevex.ptm.R;

public final class HelpRecommendationsFragment extends HelpFragment {
	public HelpRecommendationsFragment() {
	}

	// newInstance constructor for creating fragment with arguments
	public static HelpRecommendationsFragment newInstance() {
		HelpRecommendationsFragment fragmentFirst = new HelpRecommendationsFragment();
		Logger.debug("FRAGMENT", "newInstance() with ");
		Bundle args = new Bundle();
		args.putInt("num", 0);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}

	@Override
	void bindTitle(TextView title) {
		super.bindTitle(title);
		title.setText(getString(R.string.help_recom_title));
	}

	@Override
	void bindText(View rootView) {
		super.bindText(rootView);
		TextView text = (TextView) rootView.findViewById(R.id.help_text);
		text.setText(getString(R.string.help_recom_text));
	}

	@Override
	void bindImage(View rootView) {
		super.bindImage(rootView);
		ImageView img = (ImageView) rootView.findViewById(R.id.help_image);
		img.setImageResource(R.drawable.help_recommendations);
	}
}
