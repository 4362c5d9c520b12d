/*
 * Listener for the portrait fade-in of the standard controls during PlaneHandler code 8. The
 * standard controls become VISIBLE as the fade starts. When it ends, the mini controls become
 * INVISIBLE, PLAY is recorded and announced, and the animating flag clears.
 */
package unnamed;

import android.view.animation.Animation;

import com.callevex.ptm.glscreen.camera.PlaneAction;
import com.callevex.ptm.glscreen.camera.PlaneAction.SceneMode;

final class PlayAnimationEndListener implements Animation.AnimationListener {
    final PlaneHandler outer;
    private final PlaneAction planeAction;

    PlayAnimationEndListener(PlaneHandler parent, PlaneAction plane) {
        this.outer = parent;
        this.planeAction = plane;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        PlaneAction.getStandardControls(planeAction).setVisibility(0);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE (4) rather than GONE keeps the mini controls' layout space while they are
        // hidden.
        PlaneAction.getMiniControls(planeAction).setVisibility(4);
        Logger.debug("PlaneAction", "SceneMode=PLAY at : " + UiUtils.getCallerLineNumber());
        PlaneAction.setSceneMode(planeAction, SceneMode.PLAY);
        PlaneAction.notifySceneMode(planeAction);
        Logger.debug("DebugState", "375F");
        PlaneAction.setAnimating(planeAction, false);
    }
}
