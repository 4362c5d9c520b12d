/*
 * Deferred call that makes the owning MediaHost refresh its items with the stored index and
 * offset, passing null as updateItems' first argument.
 */
package unnamed;

import android.os.Handler;

final class HandlerCallTask implements Runnable {
    final MediaHost owner;
    final int index;
    final int offset;

    HandlerCallTask(final MediaHost owner, final int index, final int offset) {
        this.owner = owner;
        this.index = index;
        this.offset = offset;
    }

    @Override
    public final void run() {
        final Handler handler = this.owner.host.mHandler;
        this.owner.updateItems(null, this.index, this.offset);
    }
}
