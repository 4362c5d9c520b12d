/*
 * Listener for the fade-out that PlaneHandler starts on code 10, the switch to the landscape
 * layout. It makes the landscape controls VISIBLE when the fade begins and sets the previously
 * active control view GONE when it ends.
 */
package unnamed;

import android.view.animation.Animation;

import com.callevex.ptm.glscreen.camera.PlaneAction;
import com.callevex.ptm.glscreen.camera.PlaneAction.SceneMode;

final class BrowseAnimationListener2 implements Animation.AnimationListener {
    final PlaneHandler outer;
    private final PlaneAction planeAction;

    BrowseAnimationListener2(PlaneHandler parent, PlaneAction plane) {
        this.outer = parent;
        this.planeAction = plane;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        PlaneAction.getLandControls(planeAction).setVisibility(0);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        PlaneAction.getActiveView(planeAction).setVisibility(8);
        Logger.debug("DebugState", "726F");
        PlaneAction.setAnimating(planeAction, false);
        SceneStateHolder.sharedState.requestRender();
        // The camera was locked when the switch began. It is unlocked here only in BROWSE mode, so
        // in any other mode it stays locked.
        if (PlaneAction.getSceneMode(planeAction) == SceneMode.BROWSE) {
            PlaneAction.getMediaController(planeAction).unlockCamera();
        }
    }
}
