/*
 * Listener for the fade-out of the landscape controls during PlaneHandler code 11, the switch to
 * portrait. The active view becomes VISIBLE as the fade starts. At the end the landscape controls
 * go GONE, the animating flag clears and a redraw is requested.
 */
package unnamed;

import android.view.animation.Animation;

import com.callevex.ptm.glscreen.camera.PlaneAction;
import com.callevex.ptm.glscreen.camera.PlaneAction.SceneMode;

final class PlayAnimationListener implements Animation.AnimationListener {
    final PlaneHandler outer;
    private final PlaneAction planeAction;

    PlayAnimationListener(PlaneHandler parent, PlaneAction plane) {
        this.outer = parent;
        this.planeAction = plane;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        PlaneAction.getActiveView(planeAction).setVisibility(0);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        PlaneAction.getLandControls(planeAction).setVisibility(8);
        Logger.debug("DebugState", "764F");
        PlaneAction.setAnimating(planeAction, false);
        SceneStateHolder.sharedState.requestRender();
        // The camera locked by code 11 is unlocked only in BROWSE mode, matching
        // BrowseAnimationListener2.
        if (PlaneAction.getSceneMode(planeAction) == SceneMode.BROWSE) {
            PlaneAction.getMediaController(planeAction).unlockCamera();
        }
    }
}
