/*
 * Per-frame update that flips a PlaneView and swaps in a newly loaded cover. PlaneView.runAction
 * stores the texture as payload, calls reset and registers this action. The first tick starts a
 * rotation, and after 0.15 s the payload texture replaces the current one, the old texture being
 * unloaded when a cover was already shown.
 */
package unnamed;

import com.callevex.ptm.glscreen.Main;

final class PlaneTapAction extends AbstractTouchAction {
    final PlaneView owner;

    PlaneTapAction(PlaneView owner) {
        super();
        this.owner = owner;
    }

    private float elapsed;
    /**
     * True until the first onUpdate after reset starts the rotation.
     */
    private boolean started = true;

    @Override
    public final void reset() {
        this.elapsed = 0.0F;
        this.started = true;
        // Unregistering here lets runAction re-register after reset without adding the action
        // twice.
        this.owner.unregisterUpdateHandler(this);
    }

    @Override
    public final void onUpdate(float deltaTime) {
        // Shown covers turn 0 to 90 over 0.15 s; the icon side turns 180 to 360 over 0.3 s, so the
        // swap below falls halfway through its turn.
        if (this.started) {
            this.started = false;
            if (this.owner.isShown()) {
                this.owner.addAnimation(new RotationAnimation(0.15F, 0.0F, 90.0F));
                // Zeroing the delta keeps the starting tick out of the elapsed time.
                deltaTime = 0.0F;
            } else {
                this.owner.addAnimation(new RotationAnimation(0.3F, 180.0F, 360.0F));
                deltaTime = 0.0F;
            }
        }

        this.elapsed += deltaTime;
        // Swap the texture once the first half of the flip has run
        if (this.elapsed > 0.15F) {
            // The payload is taken and cleared, so each registration swaps at most one texture; a
            // null payload only unregisters.
            Object param = this.payload;
            this.payload = null;
            ObservedKey obs = (ObservedKey)param;
            this.owner.unregisterUpdateHandler(this);
            if (obs != null) {
                TextureRegion texArea = TextureRegionFactory.extract(obs, obs.getWidth(), obs.getHeight());
                // For a cover already shown, the old texture is unloaded through Main's texture
                // manager, reached three parents up, and the plane turns back from 90 to 0.
                if (this.owner.isShown()) {
                    this.owner.addAnimation(new RotationAnimation(0.15F, 90.0F, 0.0F));
                    ((Main)((ActivityState)this.owner.getParentEntity().getParentEntity().getParentEntity()).getActivity()).
                            getEngineView().getTextureManager().unloadTexture(this.owner.getTextureArea().getTexture());
                }

                this.owner.setTextureArea(texArea);
                // Marks the cover as shown, so the next flip takes the shorter 0 to 90 path.
                this.owner.contextOpened = true;
            }
        }

    }
}
