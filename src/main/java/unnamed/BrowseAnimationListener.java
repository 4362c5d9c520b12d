/*
 * Finishes the switch into browse mode around a view animation. When the animation starts, the
 * mini controls are made visible. When it ends, the standard controls are hidden, the action's
 * scene mode becomes BROWSE and is announced, and the camera is unlocked. The animating flag is
 * then cleared and one more frame is requested so the new state is drawn.
 */
package unnamed;

import android.view.animation.Animation;

import com.callevex.ptm.glscreen.camera.PlaneAction;
import com.callevex.ptm.glscreen.camera.PlaneAction.SceneMode;

final class BrowseAnimationListener implements Animation.AnimationListener {
    final PlaneHandler outer;
    private final PlaneAction action;

    BrowseAnimationListener(PlaneHandler handler, PlaneAction action2) {
        outer = handler;
        action = action2;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        PlaneAction.getMiniControls(action).setVisibility(0);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        PlaneAction.getStandardControls(action).setVisibility(4);
        Logger.debug("PlaneAction", new StringBuilder("SceneMode=BROWSE at : ").append(UiUtils.getCallerLineNumber()).toString());
        PlaneAction.setSceneMode(action, SceneMode.BROWSE);
        PlaneAction.notifySceneMode(action);
        Logger.debug("DebugState", "383F");
        PlaneAction.getMediaController(action).unlockCamera();
        PlaneAction.setAnimating(action, false);
        SceneStateHolder.sharedState.requestRender();
    }
}
