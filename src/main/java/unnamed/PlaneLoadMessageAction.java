/*
 * Completion callback for the zoom into an album. It posts code 3, so PlaneHandler shows the
 * tracks panel and fills in the album texts.
 */
package unnamed;

import com.callevex.ptm.glscreen.camera.PlaneAction;

final class PlaneLoadMessageAction implements DoneCallback {
    final PlaneLoadAction outer;

    PlaneLoadMessageAction(PlaneLoadAction parent) {
        this.outer = parent;
    }

    @Override
    public void onDone() {
        PlaneAction.getHandler(outer.outer.planeAction).sendMessage(PlaneAction.createMessage(3));
    }
}
