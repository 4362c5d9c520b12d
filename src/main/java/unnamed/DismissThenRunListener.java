/*
 * Dialog button handler that dismisses the clicked dialog through UiUtils, then calls
 * DialogFactory.finishOrMinimize with the context and activity stored at construction.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class DismissThenRunListener implements DialogInterface.OnClickListener {

	private final Context context;
	private final Activity activity;

	DismissThenRunListener(final Context context, final Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		UiUtils.dismissDialog(dialog);
		DialogFactory.finishOrMinimize(context, activity);
	}

}
