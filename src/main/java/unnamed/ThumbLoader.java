/*
 * Job queued by getThumbPath for a directory whose thumbnail is unset. It stores either the path
 * of a suitable image inside the directory or the "none" marker in the shared entry, then records
 * the entry so the delayed save picks it up.
 */
package unnamed;

import android.os.Handler;

import java.io.File;

final class ThumbLoader implements Runnable {
    final FileItemCache owner;
    private final Handler handler;
    private final int position;
    
    ThumbLoader(final FileItemCache owner, final Handler handler, final int position) {
        this.owner = owner;
        this.handler = handler;
        this.position = position;
    }
    
    @Override
    public final void run() {
        // Use the first image file in the directory as its thumbnail
        String absolutePath = null;
        if (this.owner.file.isDirectory()) {
            // The filter only checks names, so exists and isFile are what exclude a directory
            // named like "x.jpg".
            final File[] listFiles = this.owner.file.listFiles(new ImageFileFilter(this.owner));
            if (listFiles != null) {
                for (int i = 0; i < listFiles.length; ++i) {
                    if (listFiles[i] != null && listFiles[i].exists()) {
                        if (listFiles[i].isFile()) {
                            absolutePath = listFiles[i].getAbsolutePath();
                            break;
                        }
                    }
                }
            }
        }
        if (absolutePath != null) {
            this.owner.data.mThumb = absolutePath;
            Logger.debug("FileItem", "thumb: " + this.owner.file.getAbsolutePath() + " = " + absolutePath);
            FileItemCache.updateData(this.owner.appContext, this.owner.file.getAbsolutePath(), this.owner.data);
            // The handler is messaged only when a thumbnail was found.
            FileItemCache.onThumbLoaded(this.handler, this.position);
        }
        else {
            // obtain does not treat "none" as stale, so the folder is not searched again until its
            // modification time changes; getThumbPath returns null for it.
            this.owner.data.mThumb = "none";
            FileItemCache.updateData(this.owner.appContext, this.owner.file.getAbsolutePath(), this.owner.data);
        }
    }
}
