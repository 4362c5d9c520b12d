/*
 * Click handler that moves Main to the genre filter. If the button is checked but the database has
 * no genre ids, it shows a toast and checks action_main instead. Otherwise it closes one open
 * now-playing drawer, or leaves play, album or artist view, and usually posts
 * DelayedFragmentSwitchRunnable to apply GenreSchema after a delay.
 */
package unnamed;

import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.Main;
import com.callevex.ptm.glscreen.camera.PlaneAction;

public final class RadioModeClickListener implements View.OnClickListener
{
    private final RadioButton radioButton;
    final Main main;
    
    public RadioModeClickListener(final Main main, final RadioButton radioButton)
    {
        this.main = main;
        this.radioButton = radioButton;
    }

    @Override
    public final void onClick(final View view)
    {
        // Longer delay when a drawer has to close first
        long delay = 1000;
        // An empty result from queryGenreIds(null, true) means there are no genres to filter by.
        if (radioButton.isChecked() && LibraryAccess.getDatabase().
                queryGenreIds((String) null, true).size() == 0)
        {
            ToastHelper.createStyledToast(main, main.getString(
                    R.string.filter_mode_remote_genres_empty),
                    Toast.LENGTH_LONG).show();
            Logger.debug("Main", "Setting check() : action_main");
            Main.getModeSelector(main).check(R.id.action_main);
        }
        else if (radioButton.isChecked())
        {
            // Reset here so only the album and artist branches below can hold back the delayed
            // switch.
            main.pendingStoreOpen = false;
            // Only one drawer closes per click, checked in the order land, standard, mini; closing
            // a drawer keeps the 1000 ms delay.
            if (Main.getNowPlayingLandDrawer(main) != null &&
                Main.getNowPlayingLandDrawer(main).getVisibility() == View.VISIBLE &&
                Main.getNowPlayingLandDrawer(main).isOpened())
                Main.getNowPlayingLandDrawer(main).close();
            else if (Main.getNowPlayingDrawer(main) != null &&
                    Main.getNowPlayingDrawer(main).getVisibility() == View.VISIBLE &&
                    Main.getNowPlayingDrawer(main).isOpened())
                Main.getNowPlayingDrawer(main).close();
            else if (Main.getNowPlayingMiniDrawer(main) != null &&
                    Main.getNowPlayingMiniDrawer(main).getVisibility() == View.VISIBLE &&
                    Main.getNowPlayingMiniDrawer(main).isOpened())
                Main.getNowPlayingMiniDrawer(main).close();
            else if (main.getPlaneAction().getSceneMode() == PlaneAction.SceneMode.PLAY)
            {
                final PlaneItem item = main.getPlaneAction().getNextAlbum();
                main.getPlaneAction().animateToBrowseMode(item);
                // Content reloads after the browse animation starts, and the switch follows 100 ms
                // later.
                main.reloadContent();
                delay = 100;
            }
            else if (main.getPlaneAction().hasViewAlbum())
            {
                main.getPlaneAction().hideAlbumWithMenus2();
                
                // Set here, the flag stops the delayed switch below from being posted and stays
                // true for other code to read.
                main.pendingStoreOpen = true;
                main.reloadContent();
                delay = 100;
            }
            else if (main.getPlaneAction().hasViewArtist())
            {
                main.getPlaneAction().hideArtist2();
                
                main.pendingStoreOpen = true;
                main.reloadContent();
                delay = 100;
            }
            else delay = 100;
            
            // Example: closing an open drawer posts the switch after 1000 ms, leaving play mode or
            // having nothing to dismiss posts it after 100 ms, and the album and artist cases post
            // nothing.
            if (!main.pendingStoreOpen)
                Main.getHandler(main).postDelayed(new DelayedFragmentSwitchRunnable(this), delay);
        }
    }
}
