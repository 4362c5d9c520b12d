/*
 * Hide-finished callback that PlaneHandler code 2 uses in landscape. Once the right controls have
 * hidden, it hides the tracks panel and sets the landscape buttons and both album frames GONE.
 * PlaneHandler runs the same steps itself when no hide animation starts.
 */
package unnamed;

import com.callevex.ptm.glscreen.camera.PlaneAction;

final class PlaneHideListener implements ActionCallback {
    final PlaneHandler outer;
    private final PlaneAction planeAction;

    PlaneHideListener(PlaneHandler parent, PlaneAction plane) {
        this.outer = parent;
        this.planeAction = plane;
    }

    @Override
    public void onShowFinished() {
    }

    @Override
    public void onHideFinished() {
        PlaneAction.getTracksPanel(planeAction).animateVisibility(false, true);
        PlaneAction.getLandscapeButtons(planeAction).setVisibility(8);
        PlaneAction.getAlbumFrame(planeAction).setVisibility(8);
        PlaneAction.getAlbumTextFrame(planeAction).setVisibility(8);
    }
}
