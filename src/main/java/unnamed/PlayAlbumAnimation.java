/*
 * Brings an album plane forward and fits it to the view over duration seconds. start refreshes the
 * album's sprite and frame and computes the zoom that makes the plane targetSize units across. It
 * then adds a ZoomEffect and a MoveEffect to the target and shows the album at full progress.
 * update eases the camera's startX and startY down from IrregularPlane's zoom values. finish pins
 * them at 0.1 and 0. The params must be a PlaneItem.
 */
package unnamed;

import com.callevex.ptm.glscreen.BaseScrollableScreen;

import org.andengine.engine.Engine;

/**
 * Handles the animation to play the current view album.
 *
 */

public final class PlayAlbumAnimation extends AnimationTask {
    private MoveEffect moveEffect;
    private ZoomEffect zoomEffect;
    private Entity target;
    private Interpolator interpolator;

    private float duration = 0.3f;
    private ActivityState camera;
    private SceneState2 hud;
    private float scale;
    private float offset;
    private PlaneItem album;

    public PlayAlbumAnimation(AnimationParams params) {
        super(params);
        this.target = params.getTarget();
        this.scale = params.getWidth();
        this.offset = params.getHeight();
        this.album = (PlaneItem) params;
        Logger.debug("AnimationPlayAlbum",
                "Constructing AnimationPlayAlbum at line : " + UiUtils.getCurrentLineNumber());
    }

    /**
     * The byte value is ignored, and only the overload matters. A duration of 0.001 makes the task
     * finish on the first update whose delta exceeds it, so the effects jump almost at once.
     */
    public PlayAlbumAnimation(AnimationParams params, byte fakePlayAlbum) {
        super(params);
        this.target = params.getTarget();
        this.duration = 0.001f;
        this.scale = params.getWidth();
        this.offset = params.getHeight();
        this.album = (PlaneItem) params;
        Logger.debug("AnimationPlayAlbum",
                "Constructing AnimationPlayAlbum1 at line : " + UiUtils.getCurrentLineNumber());
    }

    @Override
    protected final void start(Engine engine) {
        this.interpolator = Interpolators.INTERPOLATOR;
        // The HUD and camera come from the engine's e() and c() and must be SceneState2 and
        // ActivityState, or the casts throw.
        this.hud = (SceneState2) engine.e();
        this.camera = (ActivityState) engine.c();

        // Refresh the scene
        UiUtils.refreshScene(album.getSprite(), engine, 2);
        // These pass 2 and 3, where ZoomOutAnimation passes 0 and 1 for the same sprite and frame.
        UiUtils.refreshScene(album.getFrame(), engine, 3);

        // Calculate the optimal scale for the target
        float targetScale;

        // Portrait scaling
        int targetSize = 250;
        // In mode 1 the size stays at 250. In other modes it is half the screen width divided by
        // the HUD scale: a width of 1280 with scale 2 gives 320.
        if (hud.getMode() == 1) {
            targetSize = 250;
        } else {
            targetSize = (int) (BaseScrollableScreen.screenWidth / hud.getScale() / 2);
        }

        // Divides by the plane's own width value, so a result of 500 from unscale(targetSize) on a
        // plane of width 200 gives 2.5.
        targetScale = hud.unscale(targetSize) / scale;

        // Create the scale effect
        zoomEffect = new ZoomEffect(duration, target.getZoomScale(), targetScale, interpolator);

        // Create the move effect
        this.target.resetTransform();
        if (hud.getMode() == 1) {
            // f is half of the extra zoom already applied. A zoom scale of 1.4 gives 0.2, which is
            // subtracted from targetScale when centring, and subtracted twice for the height.
            float f = (target.getZoomScale() - 1f) / 2f;
            // Vertical center, display plane beneath the header
            float[] offset = target.computeOffset(this.hud.getViewLeft()
                    + this.hud.getViewWidth() / 2f - ((targetScale - f) * scale) / 2f,
                    this.hud.getViewTop() + this.hud.getViewHeight() / 2f
                            - ((targetScale - 2f * f) * this.offset) / 2f
                            - this.hud.unscale(60f));

            // Moves from the base position by the computed offset, so the end point is base +
            // offset.
            this.moveEffect =
                    new MoveEffect(duration, target.getBaseX(), target.getBaseX() + offset[0],
                            target.getBaseY(), target.getBaseY() + offset[1], interpolator);
        } else {
            // This branch aligns the plane to the view's top-left corner. It pulls back by an
            // amount that grows with the current zoom, HUD scale and unscaled zoom, and is 0 when
            // the zoom scale is 1.
            float zf = (target.getZoomScale() - 1f) * this.hud.getScale()
                    * this.hud.getUnscaledZoom() * 3f;
            float[] offset = target.computeOffset(this.hud.getViewLeft() - zf,
                    this.hud.getViewTop() - zf);

            this.moveEffect =
                    new MoveEffect(duration, target.getBaseX(), target.getBaseX() + offset[0],
                            target.getBaseY(), target.getBaseY() + offset[1], interpolator);
        }

        // Apply the effects
        target.addEffect(zoomEffect);
        // Both effects use the same duration and curve, so zoom and move end together.
        target.addEffect(moveEffect);


        // Prepare the album
        album.setProgressOverride(1f);
        // Made visible now so that the moving plane and its children are drawn during the effects.
        album.setVisibleRecursive(true);
    }

    @Override
    public final void update(Engine engine, float elapsed) {
        super.update(engine, elapsed);

        if (super.elapsed > duration) {
            finish();
        } else {
            // update camera
            float lerp = interpolator.ease(super.elapsed, duration);
            // With zoomInverse 0.8 and lerp 0.5, startX is 0.3. Late in the ease, the 0.1 floor
            // holds it at the value finish sets.
            float startX = Math.max(IrregularPlane.zoomInverse - lerp, 0.1f);
            this.camera.setStartX(startX);

            // Floored at 0, which is also the value finish sets.
            float startY = Math.max(IrregularPlane.zoomFraction - lerp, 0f);
            this.camera.setStartY(startY);
        }
    }

    @Override
    public final void finish() {
        // The final frame skips the lerp, so the end values are set explicitly here.
        this.camera.setStartX(0.1f);
        this.camera.setStartY(0f);
        super.finish();
    }
}
