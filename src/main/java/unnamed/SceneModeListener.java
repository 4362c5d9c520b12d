package unnamed;

import com.callevex.ptm.glscreen.camera.PlaneAction.SceneMode;

/**
 * Receives scene mode changes.
 */
public interface SceneModeListener {

    /**
     * mode is the scene mode being switched to.
     */
    public void onSceneModeChanged(SceneMode mode);

}
