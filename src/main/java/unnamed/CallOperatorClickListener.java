/*
 * Handles a press of any button on the dialog. It dismisses the dialog, opens the phone dialer
 * with no number filled in, and then finishes the activity that showed the dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Closes the dialog, opens the dialer so the user can call the operator, and finishes the activity.
 */
final class CallOperatorClickListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	CallOperatorClickListener(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		UiUtils.dismissDialog(dialog);
		activity.startActivity(new Intent(Intent.ACTION_DIAL));
		activity.finish();
	}

}
