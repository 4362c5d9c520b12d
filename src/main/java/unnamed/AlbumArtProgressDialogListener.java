/*
 * Shows download progress in owner.progressDialog. A null id dismisses the dialog and shows a
 * toast saying there is no missing album art; progress equal to max only dismisses it; any other
 * update writes a searching message with the album name and sets max and progress.
 */
package unnamed;

import android.content.Context;

import com.callevex.ptm.R;

final class AlbumArtProgressDialogListener implements AlbumArtProgressListener {

    final AlbumArtUtils owner;

    private final Context context;

    AlbumArtProgressDialogListener(AlbumArtUtils albumArtUtils1, Context context1) {
        owner = albumArtUtils1;
        context = context1;
    }

    @Override
    public final void onProgressChanged(int progress, int max, Long id) {
        // A null id comes from start's network check and from an empty queue on a first pass.
        if (id == null) {
            UiUtils.dismissDialog(owner.progressDialog);
            String text = context.getString(R.string.albumartutils_there_is_no_missing_albumarts);
            ToastHelper.createStyledToast(context, text, 1).show();
        } else if (progress == max) {
            // Reached by the end-of-queue report, e.g. (3, 3, id) for a three-album queue.
            UiUtils.dismissDialog(owner.progressDialog);
        } else {
            // The album may no longer exist; its name is then left blank.
            Album album = LibraryAccess.getAlbum(id);
            StringBuilder mb = new StringBuilder(String.valueOf(context.getString(R.string.albumartsingledownloader_searching_for_album_art)));
            mb.append("\n\n");
            mb.append(context.getString(R.string.albumartutils_album_prefix));
            mb.append(" ");
            mb.append(album != null ? album.name : "");
            String message = mb.toString();
            owner.progressDialog.setMessage(message);
            owner.progressDialog.setMax(max);
            owner.progressDialog.setProgress(progress);
        }
    }
}
