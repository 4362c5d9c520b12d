/*
 * Dialog button handler that only dismisses its dialog. It serves as the OK button of the mode 2
 * plugin prompt.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissOkListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        UiUtils.dismissDialog(dialog);
    }
}
