/*
 * Acts as the OK handler of the buy-album dialog for an album not found locally. It shows a
 * starting-download toast on the main thread and requests the album's product list from the
 * server. The response goes to AlbumTracksCallback, which inserts and downloads the tracks.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

final class BuyAlbumClickListener implements DialogInterface.OnClickListener
{

    BuyAlbumClickListener(Long albumId, Context context)
    {
        this.albumId = albumId;
        this.context = context;
    }

    public final void onClick(DialogInterface dialog, int i)
    {
        (new Handler(Looper.getMainLooper())).post(new ShowAlbumStartingDownloadToast(this, context));
        Logger.log("DialogFactory", "Accepted download of ALL tracks from album");
        // The request URL is the fixed service path with the album id appended. A null albumId
        // would append the text "null".
        String s = (new StringBuilder("http://wap.music-operator.example/android-ptm/services/music/album/products/")).append(albumId).toString();
        // ProductListParser turns the response into the LinkedList of RemoteTrack that
        // AlbumTracksCallback pops from.
        RequestManager.getInstance().requestWithListener(new AlbumTracksCallback(this, context), s, new ProductListParser());
    }

    private final Long albumId;
    private final Context context;
}
