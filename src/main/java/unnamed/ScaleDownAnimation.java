/*
 * Eases the HUD zoom from its value at start to 0.24 over 0.3 s of accumulated time. The params
 * reach the base class and nothing here reads them.
 */
package unnamed;

import org.andengine.engine.Engine;

public final class ScaleDownAnimation extends AnimationTask {
	private SceneState2 hud;
	private float startScale;
	private Interpolator interpolator;

	public ScaleDownAnimation(AnimationParams params) {
		super(params);
	}

	@Override
	protected final void start(Engine engine) {
		this.hud = (SceneState2) engine.e();
		this.startScale = hud.getZoom();
		this.interpolator = Interpolators.INTERPOLATOR;
	}

	@Override
	public final void update(Engine engine, float elapsed) {
		super.update(engine, elapsed);

		if (super.elapsed > 0.3f) {
			super.finish();
		} else {
			// Apply lerp
			float lerp = interpolator.ease(super.elapsed, 0.3f);
			// With a start zoom of 1.0 and lerp 0.5, the zoom becomes 1 + 0.5 × (0.24 − 1) = 0.62.
			this.hud.setZoom(startScale + lerp * (0.24f - startScale));
		}
	}

	@Override
	public final void finish() {
		super.finish();
	}
}
