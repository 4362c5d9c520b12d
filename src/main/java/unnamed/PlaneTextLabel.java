/*
 * Card label drawn with the plane shader from the latest font texture; each draw uploads an alpha
 * value.
 */
package unnamed;

import android.opengl.GLES20;

final class PlaneTextLabel extends TextLabel {
    final PlaneCard card;

    PlaneTextLabel(PlaneCard card, FontTexture font, String text, TextOptions alignment, GlContext glContext) {
        super(1.0F, 0.0F, font, text, alignment, glContext);
        this.card = card;
    }

    @Override
    protected final void drawText(GlState graphics, SceneNode node) {
        this.setShader(PlaneShader.getInstance());
        // Caches the card's scene state on first draw, two parents up: label, then card, then
        // state.
        if (this.card.engineContext == null) {
            this.card.engineContext = (ActivityState)this.parentEntity.getParentEntity();
        }

        super.drawText(graphics, node);
        float progressValue;
        // A scene start value of 0 or more wins; otherwise 1 while this card's artist is viewed,
        // else the zoom fraction.
        if (this.card.engineContext.getStartY() >= 0.0F) {
            progressValue = this.card.engineContext.getStartY();
        } else {
            progressValue = this.card.planeAction.isViewingArtist(this.card)?1.0F: IrregularPlane.zoomFraction;
        }

        GLES20.glUniform1f(PlaneShader.alphaLocation, progressValue);
    }
}
