/*
 * Click handler that replaces the current play queue with all track ids of the open album and then
 * shows a confirmation toast.
 */
package unnamed;

import android.view.View;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.camera.PlaneAction;

import java.util.LinkedList;

public final class EnqueueClickListener implements View.OnClickListener {
    final PlaneAction planeAction;

    public EnqueueClickListener(PlaneAction owner) {
        this.planeAction = owner;
    }

    @Override
    public void onClick(View v) {
        // Without an open album the click does nothing. Unlike BuyOrEnqueueClickListener, this
        // handler doesn't check for local tracks, and it replaces the queue rather than appending
        // to it.
        if (PlaneAction.getViewAlbum(planeAction) != null) {
            LinkedList tracks = LibraryAccess.getDatabase()
                    .getTrackIdsForAlbum(PlaneAction.getViewAlbum(planeAction).getId());
            MusicQueueProvider.getInstance().replaceQueue(tracks, 0);
            ToastHelper.makeToast(PlaneAction.getActivity(planeAction),
                    R.string.added_to_cur_queue,
                    0).show();
        }
    }
}
