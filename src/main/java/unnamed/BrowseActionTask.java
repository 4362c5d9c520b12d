/*
 * Finishes the landscape return to browse mode once the play panel has hidden. It sets the panel
 * GONE, records and announces BROWSE, unlocks the camera, clears the animating flag and asks for a
 * redraw.
 */
package unnamed;

import com.callevex.ptm.glscreen.camera.PlaneAction;
import com.callevex.ptm.glscreen.camera.PlaneAction.SceneMode;

final class BrowseActionTask implements ActionCallback {
    final PlaneHandler outer;
    private final PlaneAction planeAction;

    BrowseActionTask(PlaneHandler parent, PlaneAction plane) {
        this.outer = parent;
        this.planeAction = plane;
    }

    @Override
    public void onShowFinished() {
    }

    @Override
    public void onHideFinished() {
        // Runs only after the hide animation ends. PlaneHandler code 9 repeats these steps inline
        // when animateVisibility(false, true) returns false.
        PlaneAction.getLandPlayPanel(planeAction).setVisibility(8);
        Logger.debug("PlaneAction", "SceneMode=BROWSE at : " + UiUtils.getCallerLineNumber());
        PlaneAction.setSceneMode(planeAction, SceneMode.BROWSE);
        PlaneAction.notifySceneMode(planeAction);
        Logger.debug("DebugState", "968F");
        PlaneAction.getMediaController(planeAction).unlockCamera();
        PlaneAction.setAnimating(planeAction, false);
        SceneStateHolder.sharedState.requestRender();
    }
}
