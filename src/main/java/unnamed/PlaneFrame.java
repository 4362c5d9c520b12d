/*
 * Overlay plane drawn over an item that has no local tracks, using the plane shader. On its first
 * draw it caches its item, card and scene state from the parent chain, then on each draw uploads
 * an alpha value picked from them.
 */
package unnamed;

import android.opengl.GLES20;

public final class PlaneFrame extends Plane {
    private PlaneItem item;
    private ActivityState context;
    private PlaneCard parent;

    public PlaneFrame(float centerX, float centerY, float halfWidth, float halfHeight, TextureRegion resolver, GlContext glContext) {
        super(centerX, centerY, halfWidth, halfHeight, resolver, glContext);
        this.prepare();
    }

    @Override
    protected final void drawPlane(GlState gl, SceneNode parent) {
        this.setShader(PlaneShader.getInstance());
        super.drawPlane(gl, parent);
        // The chain is resolved on first draw, so the frame must already sit under a PlaneItem
        // inside a PlaneCard inside an ActivityState.
        if (this.item == null) {
            this.item = (PlaneItem)this.parentEntity;
            this.parent = (PlaneCard)this.item.parentEntity;
            this.context = (ActivityState)this.parent.parentEntity;
        }

        float progressValue;
        // First value of 0 or more wins: item progress, then card alpha, then scene start X, else
        // the zoom inverse. Example: progress -1 and alpha 0.4 give 0.4.
        if (this.item.progress >= 0.0F) {
            progressValue = this.item.progress;
        } else if (this.parent.alpha >= 0.0F) {
            progressValue = this.parent.alpha;
        } else if (this.context.getStartX() >= 0.0F) {
            progressValue = this.context.getStartX();
        } else {
            progressValue = IrregularPlane.zoomInverse;
        }

        GLES20.glUniform1f(PlaneShader.alphaLocation, progressValue);
    }
}
