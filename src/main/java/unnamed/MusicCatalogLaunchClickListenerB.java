/*
 * Click handler that opens MusicCatalogPagerActivity from Main with startActivityForResult and
 * request code 0, so any result returns to Main tagged with that code.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.callevex.ptm.fragmentMusicCatalog.MusicCatalogPagerActivity;
import com.callevex.ptm.glscreen.Main;

public final class MusicCatalogLaunchClickListenerB implements View.OnClickListener
{
    final Main main;
    
    public MusicCatalogLaunchClickListenerB(final Main main)
    {
        this.main = main;
    }
    
    @Override
    public final void onClick(final View v)
    {
        final Intent launchCatalog = new Intent(main, MusicCatalogPagerActivity.class);
        main.startActivityForResult(launchCatalog, 0);
    }
}
