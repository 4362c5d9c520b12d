/*
 * Handler that, for any message on its looper, opens the context menu of the stored view and then
 * plays haptic feedback on it.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.callevex.ptm.glscreen.Main;

final class ContextMenuHandler extends Handler {
    final PlaneView owner;
    private final Main main;
    private final View view;

    ContextMenuHandler(PlaneView owner, Looper looper, Main main, View v) {
        super(looper);
        this.owner = owner;
        this.main = main;
        this.view = v;
    }

    @Override
    public final void handleMessage(Message msg) {
        this.main.openContextMenu(this.view);
        // Constant 0 is HapticFeedbackConstants.LONG_PRESS.
        this.view.performHapticFeedback(0);
    }
}
