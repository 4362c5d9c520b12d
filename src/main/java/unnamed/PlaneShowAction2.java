/*
 * Hide-finished callback that closes the album view. It posts code 7 to hide the album frame,
 * zooms out from the item with PlaneBrowseAction completing the return to BROWSE, and sets the
 * right controls panel GONE.
 */
package unnamed;

import android.view.View;

import com.callevex.ptm.glscreen.camera.PlaneAction;

public final class PlaneShowAction2 implements ActionCallback {
    final PlaneAction planeAction;

    public PlaneShowAction2(PlaneAction owner, PlaneItem item) {
        this.planeAction = owner;
        this.task = item;
    }

    private final PlaneItem task;

    @Override
    public void onShowFinished() {
    }

    @Override
    public void onHideFinished() {
        PlaneAction.getHandler(planeAction).sendEmptyMessage(7);
        ZoomOutAnimation zAnim2 = new ZoomOutAnimation(task, false);
        zAnim2.listener = new PlaneBrowseAction(this);
        AnimationLoop.instance.add(zAnim2);
        PlaneAction.getRightControlsPanel(planeAction).setVisibility(View.GONE);
    }
}
