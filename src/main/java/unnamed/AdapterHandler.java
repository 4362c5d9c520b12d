/*
 * Routes refresh messages to a FileBrowserAdapter, using arg1 as the row index; the adapter is
 * held weakly, and messages are dropped once it is collected or released.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class AdapterHandler extends Handler {

    private final WeakReference<FileBrowserAdapter> adapterRef;

    public AdapterHandler(final FileBrowserAdapter adapter) {
        adapterRef = new WeakReference<FileBrowserAdapter>(adapter);
    }

    @Override
    public final void handleMessage(final Message msg) {
        final FileBrowserAdapter adapter = adapterRef.get();
        if (adapter != null && adapter.active) {
            adapter.refreshItem(msg.arg1);
        }
    }
}
