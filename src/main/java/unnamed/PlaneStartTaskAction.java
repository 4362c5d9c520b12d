/*
 * Hide-finished callback that queues a zoom-out from its item on the animation loop with no
 * completion listener. It passes true as the second argument, where the other zoom-outs here pass
 * false.
 */
package unnamed;

import com.callevex.ptm.glscreen.camera.PlaneAction;

public final class PlaneStartTaskAction implements ActionCallback {
    final PlaneAction planeAction;

    public PlaneStartTaskAction(PlaneAction owner, PlaneItem item) {
        this.planeAction = owner;
        this.task = item;
    }

    private final PlaneItem task;

    @Override
    public void onShowFinished() {
    }

    @Override
    public void onHideFinished() {
        ZoomOutAnimation zAnim2 = new ZoomOutAnimation(task, true);
        AnimationLoop.instance.add(zAnim2);
    }
}
