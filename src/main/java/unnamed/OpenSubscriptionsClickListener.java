/*
 * Acts as the OK handler of the go-to-subscriptions dialog. It starts SubscriptionsActivity with
 * no extra Intent flags and leaves the subscriptionDialogShown guard untouched.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.callevex.ptm.ptm.activites.SubscriptionsActivity;

final class OpenSubscriptionsClickListener implements DialogInterface.OnClickListener
{

    OpenSubscriptionsClickListener(Context context)
    {
        this.context = context;
    }

    public final void onClick(DialogInterface dialog, int i)
    {
        Intent intent = new Intent(context, SubscriptionsActivity.class);
        context.startActivity(intent);
    }

    private final Context context;
}
