/*
 * Show-finished callback that PlaneHandler code 1 uses in landscape. Once the tracks panel has
 * appeared, it animates the right controls panel in, so the two panels show one after the other.
 */
package unnamed;

import com.callevex.ptm.glscreen.camera.PlaneAction;

final class PlaneShowListener implements ActionCallback {
    final PlaneHandler outer;
    private final PlaneAction planeAction;

    PlaneShowListener(PlaneHandler parent, PlaneAction plane) {
        this.outer = parent;
        this.planeAction = plane;
    }

    @Override
    public void onShowFinished() {
        PlaneAction.getRightControlsPanel(planeAction).animateVisibility(true, true);
    }

    @Override
    public void onHideFinished() {
    }
}
