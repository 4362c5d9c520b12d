/*
 * Shows the ordinary, cancelable update dialog with OK and Cancel wired to one listener, choosing
 * the market or direct text from UpdateManager's type at the moment run executes.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.callevex.ptm.R;

final class UpdateDialogRunnable implements Runnable {
    final UpdateHandler handler;
    private final Activity activity;
    private final DialogInterface.OnClickListener listener;

    UpdateDialogRunnable(UpdateHandler updateHandler, Activity activity, DialogInterface.OnClickListener onClickListener) {
        this.handler = updateHandler;
        this.activity = activity;
        this.listener = onClickListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        if (UpdateManager.getInstance().getUpdateType() == UpdateInfo.TYPE_MARKET) {
            // Unlike the critical dialog, this one can be dismissed with the back key without
            // calling the listener, which leaves the app running.
            builder.setMessage(R.string.update_new_version_market).setPositiveButton(R.string.ok, this.listener).setNegativeButton(R.string.cancel, this.listener).show();
        } else {
            builder.setMessage(R.string.update_new_version_direct).setPositiveButton(R.string.ok, this.listener).setNegativeButton(R.string.cancel, this.listener).show();
        }
    }
}
