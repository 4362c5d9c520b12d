/*
 * Acts as the OK handler of the buy-track dialog. It posts a starting-download toast to the main
 * Looper and hands the string track id and its RemoteTrack to
 * ProductDownloader.downloadRemoteTrack.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.callevex.ptm.library.ptminterface.ProductDownloader;
import com.callevex.ptm.ptm.datatypes.RemoteTrack;

final class BuyTrackClickListener implements DialogInterface.OnClickListener
{

    BuyTrackClickListener(String trackId, RemoteTrack track, Context context)
    {
        this.trackId = trackId;
        this.track = track;
        this.context = context;
    }

    public final void onClick(DialogInterface dialog, int i)
    {
        (new Handler(Looper.getMainLooper())).post(new ShowStartingDownloadToast(this, context));
        ProductDownloader.getInstance();
        // The download is requested right after the toast is posted, so the toast may appear after
        // the request has begun.
        ProductDownloader.downloadRemoteTrack(trackId, track);
    }

    private final String trackId;
    private final RemoteTrack track;
    private final Context context;
}
