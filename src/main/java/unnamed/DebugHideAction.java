/*
 * Show-finished callback that only clears the owner's animating flag; hide completion does
 * nothing.
 */
package unnamed;

import com.callevex.ptm.glscreen.camera.PlaneAction;

public final class DebugHideAction implements ActionCallback {
    final PlaneAction planeAction;
    public DebugHideAction(PlaneAction owner) {
        this.planeAction = owner;
    }

    @Override
    public void onShowFinished() {
        Logger.debug("DebugState", "9F");
        PlaneAction.setAnimating(planeAction, false);
    }

    @Override
    public void onHideFinished() {
    }
}
