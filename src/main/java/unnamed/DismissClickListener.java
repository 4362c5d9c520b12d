/*
 * Dialog button handler that only dismisses its dialog. It serves as the "no" button of the plugin
 * download prompt.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        UiUtils.dismissDialog(dialog);
    }
}
