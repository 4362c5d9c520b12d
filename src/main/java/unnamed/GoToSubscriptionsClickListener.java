/*
 * Acts as the OK handler of the request-packet dialog. It clears the guard flag and opens
 * SubscriptionsActivity with the launch flags set below.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.callevex.ptm.ptm.activites.SubscriptionsActivity;

final class GoToSubscriptionsClickListener implements DialogInterface.OnClickListener
{

    GoToSubscriptionsClickListener(Context context)
    {
        this.context = context;
    }

    public final void onClick(DialogInterface dialog, int i)
    {
        // The flag is cleared before the activity starts, so a later call to
        // showRequestPacketDialog can show its dialog again.
        DialogFactory.subscriptionDialogShown = false;
        Intent intent = new Intent(context, SubscriptionsActivity.class);
        intent.setFlags(0x10000000);
        context.startActivity(intent);
    }

    private final Context context;
}
