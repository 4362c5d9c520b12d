/*
 * Over 0.3 s of accumulated time, eases the HUD zoom from its current value to 0.66667 and pans
 * the HUD toward the centre of the target card. start records the starting zoom and position,
 * makes the card opaque, clears the IrregularPlane deferred state and pins camera startX at 0.1.
 * finish places the card's text 200 units above its offset, where FadeInAnimation's effect later
 * begins, then marks the deferred state again and notifies the listener.
 */
package unnamed;

import org.andengine.engine.Engine;

public final class CameraMoveAnimation extends AnimationTask {
	private Entity target;
	private ActivityState camera;
	private SceneState2 hud;
	private float[] target_pos;
	private float startX;
	private float startY;
	private float startScale;

	private float width;
	private float height;
	private PlaneCard album;

	private Interpolator interpolator;

	public CameraMoveAnimation(AnimationParams params) {
		super(params);
		this.target = params.getTarget();
		this.width = params.getWidth();
		this.height = params.getHeight();
		// The target must be a PlaneCard, or construction throws a ClassCastException.
		this.album = (PlaneCard) this.target;
	}

	@Override
	protected final void start(Engine engine) {
		this.hud = (SceneState2) engine.e();

		startScale = hud.getZoom();
		startX = hud.getPositionX();
		startY = hud.getPositionY();

		this.camera = (ActivityState) engine.c();
		this.interpolator = Interpolators.INTERPOLATOR;
		this.target_pos = target.getPosition();

		// Shifts the position by half the width and height so that the pan aims at the centre. A
		// position of (100, 40) with a 200×80 size gives (200, 80).
		target_pos[0] += width / 2;
		target_pos[1] += height / 2;

		// Set opaque
		this.album.setAlphaOverride(1f);

		// Clear the deferred buffer
		IrregularPlane.clearDeferred();

		// Always start zooming out from the beginning
		this.camera.setStartX(0.1f);
	}

	@Override
	public final void update(Engine engine, float elapsed) {
		super.update(engine, elapsed);

		// The frame that crosses 0.3 s goes straight to finish with no final lerp, so the end
		// state is the last eased value.
		if (super.elapsed > 0.3f) {
			finish();
		} else {
			// Apply lerp
			float lerp = interpolator.ease(super.elapsed, 0.3f);
			// With a start zoom of 1.0 and lerp 0.5, the zoom becomes 1 + 0.5 × (0.66667 − 1) ≈
			// 0.833.
			this.hud.setZoom(startScale + lerp * (0.66667f - startScale));
			this.hud.setPosition(startX + lerp * (target_pos[0] - startX),
					startY + lerp * (target_pos[1] - startY));
		}
	}

	@Override
	public final void finish() {
		// Set the texts to the correct position
		PlaneCard entity = (PlaneCard) target;
		entity.getTextNode().setPosition(entity.getOffsetX(),
				entity.getOffsetY() - 200f);

		IrregularPlane.markDeferred();
		super.finish();
	}
}
