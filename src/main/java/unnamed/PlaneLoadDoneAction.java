/*
 * Show-finished callback for the tracks panel while an album loads. It sets the panel's progress
 * to 100 and clears the animating flag, reaching the owner through two outer links.
 */
package unnamed;

import com.callevex.ptm.glscreen.camera.PlaneAction;

final class PlaneLoadDoneAction implements ActionCallback {
    final PlaneLoadAction outer;

    PlaneLoadDoneAction(PlaneLoadAction parent) {
        this.outer = parent;
    }

    @Override
    public void onShowFinished() {
        PlaneAction.getTracksPanel(outer.outer.planeAction).setProgress(100);
        Logger.debug("DebugState", "11F");
        PlaneAction.setAnimating(outer.outer.planeAction, false);
    }

    @Override
    public void onHideFinished() {
    }
}
