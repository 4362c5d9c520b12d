/*
 * Hide-finished callback that starts a switch between albums. It posts an album message for the id
 * to the handler and zooms out from the start item; when the zoom-out completes, PlaneLoadAction
 * zooms into the end item. Show completion does nothing.
 */
package unnamed;

import com.callevex.ptm.glscreen.camera.PlaneAction;

public final class PlaneSendMessageAction implements ActionCallback {
    final PlaneAction planeAction;

    public PlaneSendMessageAction(PlaneAction owner, Long id, PlaneItem start, PlaneItem end) {
        this.planeAction = owner;
        this.itemId = id;
        this.startTask = start;
        this.endTask = end;
    }

    private final Long itemId;
    private final PlaneItem startTask;
    private final PlaneItem endTask;

    @Override
    public void onShowFinished() {
    }

    @Override
    public void onHideFinished() {
        PlaneAction.getHandler(planeAction).sendMessage(PlaneAction.createAlbumMessage(itemId));
        AnimationTask zAnim2 = new ZoomOutAnimation(startTask, false);
        zAnim2.listener = new PlaneLoadAction(this, endTask);
        AnimationLoop.instance.add(zAnim2);
    }
}
