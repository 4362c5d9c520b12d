/*
 * Acts as the OK handler of the download-confirm dialog. It chooses between renewing and
 * activating a subscription, and passes the SubscribeCallback along to either call.
 */
package unnamed;

import android.content.DialogInterface;

final class DownloadConfirmClickListener implements DialogInterface.OnClickListener
{

    DownloadConfirmClickListener(boolean allTracks, SubscribeCallback callback, String key)
    {
        this.allTracks = allTracks;
        request = callback;
        requestKey = key;
    }

    public final void onClick(DialogInterface dialog, int i)
    {
        // With allTracks set, the subscription is renewed without a key. Otherwise it is activated
        // for the stored request key.
        if(allTracks)
            PtmAccountHelper.getInstance().renewSubscription(request);
        else
            PtmAccountHelper.getInstance().activateSubscription(request, requestKey);
    }

    private final boolean allTracks;
    private final SubscribeCallback request;
    private final String requestKey;
}
