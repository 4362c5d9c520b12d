/*
 * Copies a checkbox state into the static DialogFactory.redownloadDialogShown flag, which
 * RedownloadCallback passes to every redownload it starts.
 */
package unnamed;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

final class CheckedChangeListener2 implements OnCheckedChangeListener {
	@Override
	public final void onCheckedChanged(final CompoundButton compoundButton,
			final boolean checked) {
		DialogFactory.redownloadDialogShown = checked;
	}
}
