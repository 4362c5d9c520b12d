/*
 * Click handler that starts ActivityEQ from Main with an explicit intent; no result is requested,
 * unlike the catalog launchers, which use startActivityForResult.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.callevex.ptm.glscreen.ActivityEQ;
import com.callevex.ptm.glscreen.Main;

public final class EqualizerLaunchClickListener implements View.OnClickListener
{
    final Main main;
    
    public EqualizerLaunchClickListener(final Main main)
    {
        this.main = main;
    }
    
    @Override
    public final void onClick(final View v)
    {
        final Intent launchEQ = new Intent(main, ActivityEQ.class);
        main.startActivity(launchEQ);
    }
}
