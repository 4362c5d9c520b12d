/*
 * Dialog button handler that only dismisses the clicked dialog through UiUtils.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissErrorListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		UiUtils.dismissDialog(dialog);
	}

}
