/*
 * Decides when the GL surface renders continuously and when only on demand. onUpdate picks
 * continuous mode while any of four volatile flags is set or within 1000 ms of the last finished
 * texture load, and when-dirty mode otherwise. It passes the mode to surfaceView only when the
 * mode changes. The setters and the texture callbacks change the flags and call requestRender, and
 * reset restores the starting values.
 */
package unnamed;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import org.andengine.opengl.view.RenderSurfaceView;

public final class SceneState implements TextureLoadListener, SceneUpdateHandler {

	public int renderMode;
	public RenderSurfaceView surfaceView;
	private volatile boolean surfaceReady;
	private volatile boolean sceneReady;
	private volatile boolean textureLoading;
	private volatile boolean hasPendingWork;
	private long textureLoadFinishedAt;

	private SceneState() {
		// -1 marks that no texture load has finished yet; every flag but hasPendingWork starts
		// true, so rendering begins continuous.
		this.textureLoadFinishedAt = -1l;
		this.surfaceReady = true;
		this.sceneReady = true;
		this.textureLoading = true;
		this.hasPendingWork = false;
		this.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
	}

	/**
	 * Used by SceneStateHolder to build the shared instance; the byte argument is ignored.
	 */
	SceneState(byte unused) {
		this();
	}

	public final void requestRender() {
		// A NullPointerException, as when surfaceView is not yet set, is caught and only logged.
		try {
			surfaceView.b();
		} catch (NullPointerException e) {
			Logger.warn("SceneState", "Cannot request renderer at this step!");
		}
	}

	public final synchronized void setSurfaceReady(boolean surfaceReady) {
		this.surfaceReady = surfaceReady;
		if (surfaceReady) {
			requestRender();
		}
	}

	public final synchronized void setSceneReady(boolean sceneReady) {
		this.sceneReady = sceneReady;
		if (sceneReady) {
			requestRender();
		}
	}

	/** Whether animations are running, which keeps rendering continuous. */
	public final synchronized void setActive(boolean active) {
		this.hasPendingWork = active;
		if (active) {
			requestRender();
		}
	}

	@Override
	public final void onTextureLoadStarted() {
		// Only a change from not loading to loading requests a render; a repeated start call does
		// not.
		boolean requestUpdate = !textureLoading;
		this.textureLoading = true;
		if (requestUpdate) {
			requestRender();
		}
		Logger.debug("-- Memory Report --", "texture loading started.");
		Logger.logMemoryUsage();
	}

	@Override
	public final void onTextureLoadFinished() {
		boolean wasTextureLoading = textureLoading;
		textureLoading = false;
		// The time is taken only on a change from loading to done, so a repeated finish call does
		// not stretch the 1000 ms window.
		if (wasTextureLoading) {
			textureLoadFinishedAt = SystemClock.elapsedRealtime();
		}
		Logger.debug("-- Memory Report --", "texture loading finished.");
		Logger.logMemoryUsage();
	}

	@Override
	public final void onUpdate(float pSecondsElapsed) {
		boolean renderContinuously = surfaceReady || sceneReady || textureLoading || hasPendingWork 
				|| (SystemClock.elapsedRealtime() - textureLoadFinishedAt <= 1000);
		int newRenderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
		if (!renderContinuously) {
			newRenderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY;
		}
		// Comparing with the current mode keeps the call from repeating on every update; while
		// surfaceView is null the stored mode stays unchanged.
		if (surfaceView != null && newRenderMode != renderMode) {
			renderMode = newRenderMode;
			surfaceView.a(renderMode);
			if (renderMode == GLSurfaceView.RENDERMODE_WHEN_DIRTY)
				Logger.debug("SceneState","Changing mode to RENDERMODE_WHEN_DIRTY");
			else
				Logger.debug("SceneState","Changing mode to RENDERMODE_CONTINUOUSLY");
		}
	}

	@Override
	public final void reset() {
		this.surfaceReady = true;
		this.sceneReady = true;
		this.textureLoading = true;
		this.hasPendingWork = false;
		this.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
		if (surfaceView != null) {
			surfaceView.a(renderMode);
		}
	}
}
