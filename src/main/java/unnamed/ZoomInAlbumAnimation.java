/*
 * Moves an album plane to 5 unscaled units inside the view's top-left corner. It zooms the plane
 * from 1 to the scale that makes its width 200 unscaled units, over 0.3 s, or 0.001 with the byte
 * overload. The effects do the motion, and update only waits out the duration. finish sets the
 * target and its child to z-index 0. The params must be a PlaneItem.
 */
package unnamed;

import org.andengine.engine.Engine;

public final class ZoomInAlbumAnimation extends AnimationTask {
	private MoveEffect moveEffect;
	private ZoomEffect zoomEffect;
	private Entity target;
	private Interpolator interpolator;

	private float duration = 0.3f;
	private SceneState2 hud;
	private float scale;
	private PlaneItem album;

	public ZoomInAlbumAnimation(AnimationParams params) {
		super(params);
		this.target = params.getTarget();
		this.scale = params.getWidth();
		this.album = (PlaneItem) params;
	}

	/**
	 * The byte value is ignored. The short duration makes the task finish on its first update.
	 */
	public ZoomInAlbumAnimation(AnimationParams params, byte fakePlayAlbum) {
		super(params);
		this.target = params.getTarget();
		this.scale = params.getWidth();
		this.duration = 0.001f;
		this.album = (PlaneItem) params;
	}

	@Override
	protected final void start(Engine engine) {
		this.interpolator = Interpolators.INTERPOLATOR;
		this.hud = (SceneState2) engine.e();

		// Refresh the scene
		UiUtils.refreshScene(album.getSprite(), engine, 2);
		// These pass 2 and 3, the same as PlayAlbumAnimation.
		UiUtils.refreshScene(album.getFrame(), engine, 3);

		// Calculate the optimal scale for the target
		float targetScale = hud.unscale(200) / scale;

		// Create the scale effect
		zoomEffect = new ZoomEffect(duration, (1f), targetScale, interpolator);

		// Create the move effect
		this.target.resetTransform();
		// If unscale(200) returns 400 for a plane of width 160, the zoom target computed above is
		// 2.5.
		float[] offset = target.computeOffset(this.hud.getViewLeft()
				+ this.hud.unscale(5), this.hud.getViewTop()
				+ this.hud.unscale(5));

		// Moves from the current position, where PlayAlbumAnimation starts from the base position.
		moveEffect = new MoveEffect(duration, target.getPosX(), target.getPosX()
				+ offset[0], target.getPosY(), target.getPosY() + offset[1],
				interpolator);

		// Apply the effects
		target.addEffect(zoomEffect);
		target.addEffect(moveEffect);

		// Prepare the album
		album.setProgressOverride(1f);
		// Full progress and visibility are set before the first animated frame.
		album.setVisibleRecursive(true);
	}

	@Override
	public final void update(Engine engine, float elapsed) {
		super.update(engine, elapsed);
		// This is the only check. Nothing else happens here while the effects run.
		if (super.elapsed > duration) {
			finish();
		}
	}

	@Override
	public final void finish() {
		this.target.setZIndex(0);

		// A child is optional, and only the target is reordered when it has none.
		if (target.getChild() != null) {
			target.getChild().setZIndex(0);
		}
		Logger.debug("AnimationZoomInAlbum", "finishing");
		super.finish();
	}
}
