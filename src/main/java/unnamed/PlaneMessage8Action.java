/*
 * Completion callback that posts code 8 to the owner's handler, which starts the move to PLAY mode
 * on the main thread.
 */
package unnamed;

import com.callevex.ptm.glscreen.camera.PlaneAction;

public final class PlaneMessage8Action implements DoneCallback {
    final PlaneAction planeAction;

    public PlaneMessage8Action(PlaneAction owner) {
        this.planeAction = owner;
    }

    @Override
    public void onDone() {
        PlaneAction.getHandler(planeAction).sendMessage(PlaneAction.createMessage(8));
    }
}
