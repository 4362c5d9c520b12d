/*
 * Timer task that LibraryFsHelper.scheduleRefresh schedules; when it runs, it clears the helper's
 * scheduled time so the next call can schedule again, then broadcasts the refresh-database intent.
 */
package unnamed;

import android.content.Intent;

import java.util.TimerTask;

final class RefreshDbTask
    extends TimerTask
{
    final LibraryFsHelper helper;

    RefreshDbTask(LibraryFsHelper helper1)
    {
        super();
        helper = helper1;
    }

    @Override
    public final void run()
    {
        helper.lastScheduledTime = -1L;
        LibraryAccess.getDatabase().getContext().sendBroadcast(new Intent("com.belmenix.n7player.REFRESH_DB_INTENT"));
    }
}
