/*
 * Hide-finished callback that sets the right controls panel GONE, so the panel leaves the layout
 * only after its hide animation has ended.
 */
package unnamed;

import android.view.View;

import com.callevex.ptm.glscreen.camera.PlaneAction;

public final class HideViewAction implements ActionCallback {
    final PlaneAction planeAction;

    public HideViewAction(PlaneAction owner) {
        this.planeAction = owner;
    }

    @Override
    public void onShowFinished() {
    }

    @Override
    public void onHideFinished() {
        PlaneAction.getRightControlsPanel(planeAction).setVisibility(View.GONE);
    }
}
