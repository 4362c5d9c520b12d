/*
 * A dialog button listener that closes its dialog through UiUtils.dismissDialog, whichever button
 * was pressed.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * A listener to close dialogs.
 */
public final class DismissDialogListener implements android.content.DialogInterface.OnClickListener {
  
  public DismissDialogListener() {
    
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    UiUtils.dismissDialog(dialog);
  }
}
