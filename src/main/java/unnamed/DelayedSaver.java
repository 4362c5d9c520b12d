/*
 * Background job that waits ten seconds, writes the shared item cache to storage, then clears the
 * flag so a later update schedules another save.
 */
package unnamed;

import android.content.Context;

final class DelayedSaver implements Runnable {
    private final Context context;
    
    DelayedSaver(final Context context) {
        this.context = context;
    }
    
    @Override
    public final void run() {
        // An interrupted sleep is ignored and the save simply happens early.
        try {
            Thread.sleep(10000L);
        }
        catch (InterruptedException ex) {}
        FileItemCache.saveData(this.context);
        FileItemCache.saverScheduled = false;
    }
}
