/*
 * Supplies the help pager's pages. getItem builds a new fragment for each position from a fixed
 * order of nine pages, intro first and summary last, and getCount reports 8 or 9 depending on
 * hideLastPage. Once enableHideLastPage is called, the summary page at position 8 drops out of the
 * count; the adapter must then be notified for the pager to pick up the change.
 */
package unnamed;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;

public final class HelpPagerAdapter extends FragmentPagerAdapter {
	protected boolean hideLastPage;

	/**
	 * Instantiates a new pager adapter.
	 * 
	 * @param fm
	 *            the fragment manager to use
	 * @param hideLast
	 *            set to true, if you don't want to show the last page
	 */
	public HelpPagerAdapter(FragmentManager fm, boolean hideLast) {
		super(fm);
		this.hideLastPage = hideLast;
	}

	public final void enableHideLastPage() {
		hideLastPage = true;
	}

	@Override
	public final Fragment getItem(int position) {
		HelpFragment f = null;
		switch (position) {
		case 0:
			f = HelpIntroFragment.newInstance();
			break;
		case 1:
			f = HelpMultitouchFragment.newInstance();
			break;
		case 2:
			f = HelpLowerMenuAFragment.newInstance();
			break;
		case 3:
			f = HelpLowerMenuBFragment.newInstance();
			break;
		case 4:
			f = HelpFifthPageFragment.newInstance();
			break;
		case 5:
			f = HelpSixthPageFragment.newInstance();
			break;
		case 6:
			f = HelpRecommendationsFragment.newInstance();
			break;
		case 7:
			f = HelpDownloadFragment.newInstance();
			break;
		case 8:
			f = HelpSummaryFragment.newInstance();
			break;
		// Positions outside 0 to 8 fall back to the multitouch page.
		default:
			f = HelpMultitouchFragment.newInstance();
		}
		return f;
	}

	@Override
	public final int getCount() {
		return hideLastPage ? 8 : 9;
	}
}
