/*
 * Completion callback after the play animation. It posts code 8 to start the PLAY transition,
 * stores the item as the next album, and clears both the viewed album and the viewed artist group.
 */
package unnamed;

import com.callevex.ptm.glscreen.camera.PlaneAction;

final class PlaneHideDoneAction implements DoneCallback {
    final PlaneHideAction2 outer;

    PlaneHideDoneAction(PlaneHideAction2 parent, PlaneItem item) {
        this.outer = parent;
        this.task = item;
    }

    private final PlaneItem task;

    @Override
    public void onDone() {
        PlaneAction.getHandler(outer.planeAction).sendMessage(PlaneAction.createMessage(8));
        // Each shared field has its own lock, and the locks are taken one after another, so no two
        // of them are ever held at the same time here.
        synchronized (PlaneAction.getNextAlbumLock()) {
            PlaneAction.storeNextAlbum(outer.planeAction, task);
        }
        synchronized (PlaneAction.getViewAlbumLock()) {
            PlaneAction.setViewAlbum(outer.planeAction, null);
        }
        synchronized (PlaneAction.getArtistLock()) {
            PlaneAction.clearViewArtist(outer.planeAction);
            Logger.debug("PlaneAction", "mViewArtistGroup = null; at line : " + UiUtils.getCallerLineNumber());
        }
    }
}
