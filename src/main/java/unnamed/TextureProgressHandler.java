/*
 * Handles texture generation progress on the main thread, showing it either in a progress dialog
 * or in the window's progress bar. The choice is fixed at construction from the stored
 * generate_texture_state flag, and forceDialog is false. So a first run uses the dialog, and later
 * runs, once the start message has saved the flag, use the window bar. Messages are told apart by
 * arg1: 1 starts, 3 updates and 2 ends.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.MainScene;

final class TextureProgressHandler extends Handler {
    final TextureGenerationThread thread;
    private final boolean forceDialog;
    private final boolean useWindowProgress;
    private final MainScene scene;

    TextureProgressHandler(TextureGenerationThread textureGenerationThread, Looper looper, boolean z, MainScene mainScene) {
        super(looper);
        this.thread = textureGenerationThread;
        this.forceDialog = false;
        this.useWindowProgress = z;
        this.scene = mainScene;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            if (message.arg1 == 1) {
                this.thread.maxProgress = message.arg2;
                // Saving the flag here makes later generations use the window progress bar.
                PreferenceManager.getDefaultSharedPreferences(this.thread.scene).edit().putBoolean("generate_texture_state", true).commit();
                if (this.forceDialog || !this.useWindowProgress) {
                    // In dialog mode the worker's priority is raised to the maximum, 10.
                    this.thread.setPriority(10);
                    this.thread.progressDialog = new ProgressDialog(this.scene);
                    // Style 1 is horizontal, which shows the count against setMax.
                    this.thread.progressDialog.setProgressStyle(1);
                    this.thread.progressDialog.setTitle(this.scene.getString(R.string.wait));
                    this.thread.progressDialog.setMessage(this.scene.getString(R.string.generate_albums_arts));
                    this.thread.progressDialog.setMax(message.arg2);
                } else {
                    // Window progress starts at 0 on a determinate bar.
                    this.scene.setSupportProgressBarVisibility(true);
                    this.scene.setSupportProgressBarIndeterminateVisibility(false);
                    this.scene.setSupportProgress(0);
                }
            } else if (message.arg1 == 3) {
                // Updates are dropped while the scene is paused; the dialog is first shown on an
                // update, not on the start message.
                if (!this.scene.isPaused()) {
                    if (this.forceDialog || !this.useWindowProgress) {
                        if (!this.thread.progressDialog.isShowing()) {
                            this.thread.progressDialog.show();
                        }
                        this.thread.progressDialog.setProgress(message.arg2);
                    } else {
                        this.scene.setSupportProgressBarVisibility(true);
                        this.scene.setSupportProgressBarIndeterminateVisibility(false);
                        // Window progress runs from 0 to 10000, so 25 done out of 100 gives 2500.
                        this.scene.setSupportProgress((int) (10000.0f * (((float) message.arg2) / ((float) this.thread.maxProgress))));
                    }
                }
            } else if (message.arg1 == 2) {
                if (this.forceDialog || !this.useWindowProgress) {
                    UiUtils.dismissDialog(this.thread.progressDialog);
                } else {
                    this.scene.setSupportProgressBarVisibility(false);
                }
            }
        } catch (Exception e) {
            // Any failure, such as the activity no longer running, is only logged.
            Logger.info("ErrorState", "Activity is not running, while trying to operate on dialog. This can be safely ignored.", e);
        }
    }
}
