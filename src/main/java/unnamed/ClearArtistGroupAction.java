/*
 * Completion callback that resets the alpha override of the currently viewed artist group and then
 * clears that group from the owner, all under the shared artist lock.
 */
package unnamed;

import com.callevex.ptm.glscreen.camera.PlaneAction;

public final class ClearArtistGroupAction implements DoneCallback {
    final PlaneAction planeAction;
    private final boolean logEnabled = false;

    public ClearArtistGroupAction(PlaneAction owner) {
        this.planeAction = owner;
    }

    @Override
    public void onDone() {
        synchronized (PlaneAction.getArtistLock()) {
            // The lock is held across both the null check and the clear, so no other holder of the
            // lock can replace or clear the group in between. A null group makes this a no-op.
            if (PlaneAction.getViewArtist(planeAction) == null)
                return;
            PlaneAction.getViewArtist(planeAction).setAlphaOverride(-1.0f);
            PlaneAction.clearViewArtist(planeAction);
            Logger.debug("PlaneAction",
                    "mViewArtistGroup = null;"
                            + " at line : " + UiUtils.getCallerLineNumber());
            if (logEnabled)
                ((ActivityState) PlaneAction.getViewArtist(planeAction)
                        .getParentEntity()).setStartX(-1.0f);
        }
    }
}
