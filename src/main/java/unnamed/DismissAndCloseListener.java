/*
 * Dialog button handler that dismisses the clicked dialog through UiUtils and then finishes the
 * activity given at construction.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

final class DismissAndCloseListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	DismissAndCloseListener(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		UiUtils.dismissDialog(dialog);
		activity.finish();
	}

}
