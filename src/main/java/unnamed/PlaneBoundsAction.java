/*
 * Completion callback that fits the media controller's camera bounds to a card. It sets the four
 * bounds from the card's position and size, then sets four single edges to those bounds pushed
 * outward.
 */
package unnamed;

import com.callevex.ptm.glscreen.camera.PlaneAction;

public final class PlaneBoundsAction implements DoneCallback {
    final PlaneAction planeAction;

    public PlaneBoundsAction(PlaneAction owner, PlaneCard card) {
        this.planeAction = owner;
        this.bounds = card;
    }

    private final PlaneCard bounds;

    @Override
    public void onDone() {
        float left = bounds.getPosX();
        // Right and bottom are the top-left corner plus width and height. For example, posX 200
        // with width 300 gives left 200 and right 500, so bound 1 becomes 95 and bound 2 becomes
        // 605.
        float right = left + bounds.getWidth2();
        float top = bounds.getPosY();
        float bottom = top + bounds.getHeight2();
        PlaneGenreItem.getItemSpacing();
        PlaneGenreItem.getItemSpacing();
        PlaneGenreItem.getItemHeight();
        PlaneGenreItem.getItemHeight();
        PlaneAction.getMediaController(planeAction).setBounds(left, right, top, bottom);
        // Edges 1, 2, 5 and 6 get the card bounds widened by a fixed margin
        PlaneAction.getMediaController(planeAction).setBound(1, left - 105.0F);
        PlaneAction.getMediaController(planeAction).setBound(2, right + 105.0F);
        PlaneAction.getMediaController(planeAction).setBound(5, top - 105.0F);
        PlaneAction.getMediaController(planeAction).setBound(6, bottom + 105.0F);
    }
}
