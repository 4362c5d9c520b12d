// Stand-in for the AndEngine game engine, which is not served: only what the program calls.
package org.andengine.engine.options;

import unnamed.SceneNode;

/** How the engine is set up: orientation, resolution policy, camera, wake lock, thread priority. */
public class EngineOptions {
    public enum ScreenOrientation {
        LANDSCAPE_FIXED, PORTRAIT_FIXED, LANDSCAPE_SENSOR, PORTRAIT_SENSOR, FULL_SENSOR
    }

    private final ScreenOrientation orientation;
    private final IResolutionPolicy resolutionPolicy;
    private final SceneNode camera;
    public WakeLockOptions mWakeLockOptions = WakeLockOptions.SCREEN_ON;
    public int mUpdateThreadPriority;

    /**
     * Takes no fullscreen flag, unlike AndEngine's constructor, whose first argument is one.
     */
    public EngineOptions(ScreenOrientation orientation, IResolutionPolicy resolutionPolicy, SceneNode camera) {
        this.orientation = orientation;
        this.resolutionPolicy = resolutionPolicy;
        this.camera = camera;
    }

    public ScreenOrientation getScreenOrientation() {
        return orientation;
    }

    public IResolutionPolicy getResolutionPolicy() {
        return resolutionPolicy;
    }

    public SceneNode getCamera() {
        return camera;
    }
}
