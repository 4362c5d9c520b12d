/*
 * Item action that stores its item as the owner's next album. It holds the next-album lock, which
 * PlaneHideDoneAction also takes for the same store.
 */
package unnamed;

import com.callevex.ptm.glscreen.camera.PlaneAction;

public final class PlaneSetItemAction implements ItemAction {
    final PlaneAction planeAction;

    public PlaneSetItemAction(PlaneAction owner, PlaneItem item) {
        this.planeAction = owner;
        this.task = item;
    }

    private final PlaneItem task;

    @Override
    public void perform() {
        synchronized (PlaneAction.getNextAlbumLock()) {
            PlaneAction.storeNextAlbum(planeAction, task);
        }
    }
}
