/*
 * Handles both buttons of the update dialogs: Cancel on a critical update closes the activity, and
 * OK starts the download or store redirect with the critical flag passed on.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

final class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    final UpdateHandler handler;
    private final Activity activity;

    UpdateDialogClickListener(UpdateHandler updateHandler, Activity activity) {
        this.handler = updateHandler;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // which is the button constant: -2 is BUTTON_NEGATIVE and -1 is BUTTON_POSITIVE, while
        // BUTTON_NEUTRAL and any other value do nothing.
        switch (which) {
            case -2:
                // negative button: a critical update cannot be skipped
                if (UpdateManager.getInstance().isCriticalUpdate(this.activity)) {
                    // A failure in finish is printed and swallowed, so the click never throws.
                    try {
                        this.activity.finish();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                return;
            case -1:
                // positive button
                UpdateManager updateManager = UpdateManager.getInstance();
                if (UpdateManager.getInstance().isCriticalUpdate(this.activity)) {
                    updateManager.downloadUpdate(this.activity, true);
                    return;
                } else {
                    updateManager.downloadUpdate(this.activity, false);
                    return;
                }
            default:
                return;
        }
    }
}
