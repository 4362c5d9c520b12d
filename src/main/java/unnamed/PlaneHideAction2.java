/*
 * Hide-finished callback that removes the tracks panel and then queues the item's play animation
 * on the animation loop. PlaneHideDoneAction runs when that animation ends.
 */
package unnamed;

import android.view.View;

import com.callevex.ptm.glscreen.camera.PlaneAction;

public final class PlaneHideAction2 implements ActionCallback {
    final PlaneAction planeAction;

    public PlaneHideAction2(PlaneAction owner, PlaneItem context) {
        this.planeAction = owner;
        this.task = context;
    }

    private final PlaneItem task;

    @Override
    public void onShowFinished() {
    }

    @Override
    public void onHideFinished() {
        AnimationTask loadAnimation = new PlayAlbumAnimation(task);
        // The panel is set GONE at once, because its hide animation has already ended by the time
        // this runs.
        PlaneAction.getTracksPanel(planeAction).setVisibility(View.GONE);
        loadAnimation.listener = new PlaneHideDoneAction(this, task);
        AnimationLoop.instance.add(loadAnimation);
    }
}
