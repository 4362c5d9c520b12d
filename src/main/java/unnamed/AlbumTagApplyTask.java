/*
 * Applies the edited tag to every selected track of an ActivityEditTag: each tag is written to the
 * track's file and then to the model, and the saving dialog's progress moves on after each track.
 * If the dialog stops showing part way through, the loop notifies AlbumArtManager and returns
 * without setting a result or finishing. On completion it returns the first track's album id as
 * the activity result, dismisses the dialog, notifies AlbumArtManager and finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.callevex.ptm.info.tags.ActivityEditTag;

import java.util.Iterator;

public final class AlbumTagApplyTask implements Runnable {
    final ActivityEditTag activity;

    public AlbumTagApplyTask(ActivityEditTag activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The id is cleared first, so a run stopped part way leaves it null.
        ActivityEditTag.setCurrentId(activity, null);
        String album = null;
        String artist = null;

        int i = 0;
        for (final Iterator tracks =
                ActivityEditTag.getTrackIds(activity)
                    .iterator();
                tracks.hasNext();) {
            final Track track =
                LibraryAccess.getTrack(
                                                (Long) tracks.next());

            // Album and artist come from the first track where each is non-null, and are then
            // passed unchanged to applyTagToModel for every later track.
            if (album == null) {
                album = track.album.name;
            }
            if (artist == null) {
                artist = track.album.artist.name;
            }

            // The model is updated only when writing the file returns true.
            if (ActivityEditTag.writeTagToFile(activity,
                                                           track,
                                                           ActivityEditTag.getTagAdapter(
                                                                   activity).getTag()))
            ActivityEditTag.applyTagToModel(activity,
                                                            track,
                                                            ActivityEditTag.getTagAdapter(
                                                                    activity).getTag(),
                                                            artist, album);

            // The progress counts tracks handled whether or not the write succeeded, e.g. 3 after
            // the third track.
            ActivityEditTag.getSavingDialog(activity).setProgress(++i);
            // Saving was cancelled by closing the progress dialog
            if (!ActivityEditTag.getSavingDialog(activity).isShowing()) {
                AlbumArtManager.obtainInstance().notifyDatabaseChanged();
                return;
            }
        }
        // With no tracks, no result is set, but the dialog is still dismissed and the activity
        // finished.
        if (ActivityEditTag.getTrackIds(activity).size() > 0) {
            Track songInfo =
                LibraryAccess.getTrack((Long) ActivityEditTag.getTrackIds(activity).get(
                                                           0));

            // The album id is read again after the update, so it reflects the tag just applied to
            // the first track.
            ActivityEditTag.setCurrentId(activity,
                                                         songInfo.album.id);
            final Intent data = new Intent();
            data.putExtra("ActivityEditTag.ResultingAlbumId",
                          ActivityEditTag.getCurrentId(activity));
            activity.setResult(Activity.RESULT_OK, data);
        }

        UiUtils
            .dismissDialog(ActivityEditTag.getSavingDialog(activity));

        AlbumArtManager.obtainInstance().notifyDatabaseChanged();
        activity.finish();
        return;
    }
}
