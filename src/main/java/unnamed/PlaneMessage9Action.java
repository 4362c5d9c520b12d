/*
 * Completion callback that posts code 9 to the owner's handler, which starts the move back to
 * BROWSE mode on the main thread.
 */
package unnamed;

import com.callevex.ptm.glscreen.camera.PlaneAction;

public final class PlaneMessage9Action implements DoneCallback {
    final PlaneAction planeAction;

    public PlaneMessage9Action(PlaneAction owner) {
        this.planeAction = owner;
    }

    @Override
    public void onDone() {
        PlaneAction.getHandler(planeAction).sendMessage(PlaneAction.createMessage(9));
    }
}
