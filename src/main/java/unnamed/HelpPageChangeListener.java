/*
 * Keeps the help activity's Next button label and enabled state in step with the selected page.
 * While ActivityHelp.waitingForScanner is set, the last page shows a disabled wait label and other
 * pages an enabled next label. Otherwise the button is always enabled and reads finish on the page
 * that waitMode selects.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.callevex.ptm.R;
import com.callevex.ptm.help.ActivityHelp;

public final class HelpPageChangeListener implements ViewPager.OnPageChangeListener {

	final ActivityHelp help;

	public HelpPageChangeListener(ActivityHelp help) {
		this.help = help;
	}

	@Override
	public final void onPageSelected(int pos) {
		Button next = (Button) help.findViewById(R.id.help_next);
		if (ActivityHelp.waitingForScanner) {
			if (pos == ActivityHelp.getPagerAdapter(help).getCount() - 1) {
				next.setText(R.string.wait);
				next.setEnabled(false);
			} else {
				next.setText(R.string.btn_next);
				next.setEnabled(true);
			}
		} else {
			// In wait mode finish sits on the last page, otherwise on the one before it; with a
			// count of 9 that is page 8 or page 7.
			int hide = help.waitMode ? 1 : 2;
			if (pos == ActivityHelp.getPagerAdapter(help).getCount() - hide) {
				next.setText(R.string.btn_finish);
				next.setEnabled(true);
			} else {
				next.setText(R.string.btn_next);
				next.setEnabled(true);
			}
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
