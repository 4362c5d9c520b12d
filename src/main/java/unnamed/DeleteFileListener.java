/*
 * A dialog click listener that deletes one file and asks the optional file browser to refresh its
 * list. It then broadcasts ACTION_MEDIA_MOUNTED for the external storage root so that media
 * listeners see the change.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Listener permitting user to delete file represented by object and,optionally, obtain callback from file browser. 
 */
public final class DeleteFileListener implements android.content.DialogInterface.OnClickListener {
  private final File file;
  private final FileBrowserFragment callback;
  private final Context context;
  
  /**
   * 
   * @param file file to be deleted with click
   * @param callback object to be called back on refresh list. Can be null
   */
  public DeleteFileListener(File file, FileBrowserFragment callback, Context context) {
    this.file = file;
    this.callback = callback;
    this.context = context;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    
    file.delete();
    // callback may be null; in that case only the deletion and the broadcast happen.
    if (callback != null) {
      callback.refreshList();
    }
    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
        + Environment.getExternalStorageDirectory())));
  }
}
