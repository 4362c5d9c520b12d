/*
 * Show-finished callback for the landscape play panel, set by PlaneHandler code 8. When the panel
 * has finished showing, it records and announces PLAY and clears the animating flag. PlaneHandler
 * repeats these steps when no animation starts.
 */
package unnamed;

import com.callevex.ptm.glscreen.camera.PlaneAction;
import com.callevex.ptm.glscreen.camera.PlaneAction.SceneMode;

final class PlayActionTask implements ActionCallback {
    final PlaneHandler outer;
    private final PlaneAction planeAction;

    PlayActionTask(PlaneHandler parent, PlaneAction plane) {
        this.outer = parent;
        this.planeAction = plane;
    }

    @Override
    public void onShowFinished() {
        Logger.debug("PlaneAction", "SceneMode=PLAY at : " + UiUtils.getCallerLineNumber());
        PlaneAction.setSceneMode(planeAction, SceneMode.PLAY);
        PlaneAction.notifySceneMode(planeAction);
        Logger.debug("DebugState", "898F");
        PlaneAction.setAnimating(planeAction, false);
    }

    @Override
    public void onHideFinished() {
    }
}
