/*
 * Completion callback for the zoom-out in PlaneSendMessageAction. It makes PlaneLoadDoneAction
 * wait for the tracks panel to show, starts a zoom into the new album with PlaneLoadMessageAction
 * as its listener, and records the item as the viewed album.
 */
package unnamed;

import com.callevex.ptm.glscreen.camera.PlaneAction;

final class PlaneLoadAction implements DoneCallback {
    final PlaneSendMessageAction outer;

    PlaneLoadAction(PlaneSendMessageAction parent, PlaneItem item) {
        this.outer = parent;
        this.task = item;
    }

    private final PlaneItem task;

    @Override
    public void onDone() {
        PlaneAction.getTracksPanel(outer.planeAction).setAnimationCallback(new PlaneLoadDoneAction(this));
        AnimationTask loadAnimation = new ZoomInAlbumAnimation(task);
        loadAnimation.listener = new PlaneLoadMessageAction(this);
        AnimationLoop.instance.add(loadAnimation);
        // Stored under the view-album lock, which PlaneHandler also holds while it reads the album
        // for its texts.
        synchronized (PlaneAction.getViewAlbumLock()) {
            PlaneAction.setViewAlbum(outer.planeAction, task);
        }
    }
}
