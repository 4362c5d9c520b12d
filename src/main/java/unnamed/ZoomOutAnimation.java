/*
 * Returns an album plane to its place. Over 0.3 s it eases the zoom back to 1 and moves the plane
 * from its base position to its regular position. finish refreshes the sprite and frame, clears
 * the progress override and can set the camera start values to -1. It then pushes the album back
 * in z-order and hides it if it is not active. With null params, finish only notifies the
 * listener.
 */
package unnamed;

import org.andengine.engine.Engine;

/**
 * Handles the animation for zooming out back to the album artist view.
 * 
 * 
 */

public final class ZoomOutAnimation extends AnimationTask {
	private Entity target;
	private ActivityState camera;
	private PlaneItem album;

	private Interpolator interpolator;
	private MoveEffect moveEffect;
	private ZoomEffect zoomEffect;
	private boolean resetCamera;

	public ZoomOutAnimation(AnimationParams params, boolean resetCamera) {
		super(params);
		if (params != null) {
			this.target = params.getTarget();
		}

		this.album = (PlaneItem) params;
		this.resetCamera = resetCamera;
	}

	@Override
	protected final void start(Engine engine) {
		// With null params there is no target, so start does nothing. finish then
		// skips the album updates.
		if (target == null) {
			return;
		}

		this.camera = (ActivityState) engine.c();
		this.interpolator = Interpolators.INTERPOLATOR;

		this.zoomEffect = new ZoomEffect(0.3f,
				target.getZoomScale(), 1f, interpolator);

		target.resetTransform();
		// The plane moves from its base position back to its regular position, the reverse of the
		// forward move in PlayAlbumAnimation.
		this.moveEffect = new MoveEffect(0.3f, target.getBaseX(),
				target.getPosX(), target.getBaseY(), target.getPosY(),
				interpolator);

		// Apply the effects
		target.addEffect(zoomEffect);
		target.addEffect(moveEffect);

	}

	@Override
	public final void update(Engine engine, float elapsed) {
		super.update(engine, elapsed);

		// The effects run for 0.3 s, so waiting out the same time lets them complete before the
		// album is reset.
		if (super.elapsed > 0.3f) {
			finish();
		}
	}

	@Override
	public final void finish() {
		if (album == null) {
			super.finish();
			return;
		}

		// Refresh albums
		UiUtils.refreshScene(album.getSprite(), engine, 0);
		// These pass 0 and 1, where the zoom-in animations pass 2 and 3.
		UiUtils
				.refreshScene(album.getFrame(), engine, 1);

		// Reset album properties
		album.setProgressOverride(-1f);
		// camera is null when start returned early. PlayAlbumAction passes true, so its zoom-out
		// resets the camera.
		if (resetCamera && camera != null) {
			camera.setStartX(-1f);
			camera.setStartY(-1f);
		}

		album.setZIndex(-1);
		// The parent re-sorts its children, so the new z-index of -1 takes effect and the album
		// draws behind its siblings.
		album.getParentEntity().sortChildren();
		final Engine loopEngine = AnimationLoop.instance.engine;
		if (loopEngine != null) {
			loopEngine.c().H();
			loopEngine.c().i();
		}

		// An inactive album is hidden again after the visibility set during the zoom-in.
		if (!album.isActive()) {
			album.setVisibleRecursive(false);
		}

		super.finish();
	}
}
