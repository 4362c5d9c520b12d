/*
 * Completion callback that asks the owner to clear its artist group, the same step
 * PlaneResetAction takes.
 */
package unnamed;

import com.callevex.ptm.glscreen.camera.PlaneAction;

public final class PlaneFinishAction implements DoneCallback {
    final PlaneAction planeAction;

    public PlaneFinishAction(PlaneAction owner) {
        this.planeAction = owner;
    }

    @Override
    public void onDone() {
        PlaneAction.clearArtistGroup(planeAction);
    }
}
