/*
 * Click handler for the enqueue-all button of the open album. An album without local tracks gets
 * the buy-all dialog; otherwise all its track ids are appended to the current play queue and a
 * confirmation toast is shown.
 */
package unnamed;

import android.view.View;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.camera.PlaneAction;

import java.util.LinkedList;

public final class BuyOrEnqueueClickListener implements View.OnClickListener {
    final PlaneAction planeAction;

    public BuyOrEnqueueClickListener(PlaneAction owner) {
        this.planeAction = owner;
    }

    @Override
    public void onClick(View v) {
        // With no open album there is nothing to act on, so the click is ignored.
        if (PlaneAction.getViewAlbum(planeAction) == null) {
            return;
        }
        // PlaneHandler code 6 labels this button buy-all or enqueue by this same hasLocalTracks
        // flag.
        if (!LibraryAccess.getAlbum(PlaneAction.getViewAlbum(planeAction).getId()).hasLocalTracks) {
            DialogFactory.showBuyAllTracksDialog(PlaneAction.getActivity(planeAction), PlaneAction.getViewAlbum(planeAction).getId());
        } else {
            LinkedList tracks = LibraryAccess.getDatabase().getTrackIdsForAlbum(PlaneAction.getViewAlbum(planeAction).getId());
            MusicQueueProvider.getInstance().appendList(tracks);
            ToastHelper.makeToast(PlaneAction.getActivity(planeAction), R.string.added_to_cur_queue, 0).show();
        }
    }
}
