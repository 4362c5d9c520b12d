/*
 * Completion callback for the zoom-out that PlaneShowAction2 starts. It records and announces
 * BROWSE, clears the viewed album under its lock and then clears the animating flag.
 */
package unnamed;

import com.callevex.ptm.glscreen.camera.PlaneAction;

final class PlaneBrowseAction implements DoneCallback {
    final PlaneShowAction2 outer;

    PlaneBrowseAction(PlaneShowAction2 parent) {
        this.outer = parent;
    }

    @Override
    public void onDone() {
        Logger.debug("PlaneAction", "SceneMode=BROWSE at : " + UiUtils.getCallerLineNumber());
        PlaneAction.setSceneMode(outer.planeAction, PlaneAction.SceneMode.BROWSE);
        PlaneAction.notifySceneMode(outer.planeAction);
        // The album is cleared under the same lock PlaneHandler holds while it reads the album for
        // its texts, so that read never sees the album change partway through.
        synchronized (PlaneAction.getViewAlbumLock()) {
            PlaneAction.setViewAlbum(outer.planeAction, null);
        }
        Logger.debug("DebugState", "8F");
        PlaneAction.setAnimating(outer.planeAction, false);
    }
}
