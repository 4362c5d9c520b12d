/*
 * Turns the background check's result message into UI on the looper thread that created this
 * handler: a dialog for an available update, a non-cancelable one for a critical update, or
 * possibly a no-update toast. Before branching, it turns off the automatic-check preference when
 * the latest entry asks for that. MainScene activities receive the dialog as a runnable through
 * runOrDefer, and other activities get it built inline with the same texts and buttons.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.MainScene;

import java.lang.ref.WeakReference;

public final class UpdateHandler extends Handler {
    /**
     * Held weakly so this handler does not keep UpdateManager reachable; once the manager is
     * collected, incoming messages are ignored.
     */
    private final WeakReference managerRef;
    private boolean showNoUpdateToast;

    public UpdateHandler(UpdateManager updateManager) {
        this.managerRef = new WeakReference(updateManager);
        this.showNoUpdateToast = false;
    }

    // arg1: 0 = no update, 1 = update available, 2 = critical update
    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        // UpdateCheckRunnable sets obj to the activity on every path, so this cast holds for the
        // messages it posts.
        Activity activity = (Activity) message.obj;
        if (((UpdateManager) this.managerRef.get()) != null) {
            // One listener serves OK and Cancel of either dialog, and it decides by button and by
            // isCriticalUpdate at click time.
            UpdateDialogClickListener listener = new UpdateDialogClickListener(this, activity);
            UpdateManager updateManager = UpdateManager.getInstance();
            // Runs for every result, including no update, so an entry with disableAutoUpdate true
            // turns off prefAutoUpdateCheck even when the installed version is current.
            if (updateManager.latestInfo != null ? updateManager.latestInfo.autoUpdateDisabled : false) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                editor.putBoolean("prefAutoUpdateCheck", false);
                editor.commit();
            }
            if (message.arg1 == 1) {
                if (activity instanceof MainScene) {
                    ((MainScene) activity).runOrDefer(new UpdateDialogRunnable(this, activity, listener));
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    if (UpdateManager.getInstance().getUpdateType() == UpdateInfo.TYPE_MARKET) {
                        builder.setMessage(R.string.update_new_version_market).setPositiveButton(R.string.ok, listener).setNegativeButton(R.string.cancel, listener).show();
                    } else {
                        builder.setMessage(R.string.update_new_version_direct).setPositiveButton(R.string.ok, listener).setNegativeButton(R.string.cancel, listener).show();
                    }
                }
            } else if (message.arg1 == 2) {
                if (activity instanceof MainScene) {
                    ((MainScene) activity).runOrDefer(new CriticalUpdateDialogRunnable(this, activity, listener));
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    if (UpdateManager.getInstance().getUpdateType() == UpdateInfo.TYPE_MARKET) {
                        builder.setMessage(R.string.update_new_version_market_critical).setPositiveButton(R.string.ok, listener).setNegativeButton(R.string.cancel, listener).setCancelable(false).show();
                    } else {
                        builder.setMessage(R.string.update_new_version_direct_critical).setPositiveButton(R.string.ok, listener).setNegativeButton(R.string.cancel, listener).setCancelable(false).show();
                    }
                }
            } else if (this.showNoUpdateToast) {
                ToastHelper.makeText(activity, R.string.update_no_new_version_toast, 0).show();
            }
        }
    }
}
