/*
 * Click handler that toggles the plane scene between browse and play modes. In PLAY mode it
 * animates back to browse mode with the next album. Otherwise it animates the next album into play
 * mode, or, when a scene is loaded but Main finds no album for the item's id, it flips the filter
 * and parks the item in main.pendingAlbum.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.Main;
import com.callevex.ptm.glscreen.camera.PlaneAction;

public final class NowPlayingClickListener implements View.OnClickListener
{
    final Main main;
    
    public NowPlayingClickListener(final Main main)
    {
        this.main = main;
    }
    
    @Override
    public final void onClick(final View view)
    {
        // Read before the mode check because both branches use it; it may be null.
        final PlaneItem selected = main.getPlaneAction().getNextAlbum();
        if (main.getPlaneAction().getSceneMode() != PlaneAction.SceneMode.PLAY)
        {
            if (selected != null)
            {
                if (main.getSceneManager() != null && main.getSceneManager().getCurrentScene() != null)
                {
                    // A null lookup means the item isn't in the loaded content; with a filter
                    // other than Artist or Genre, only pendingAlbum is set.
                    if (main.findAlbumForTrack(selected.getId()) == null)
                    {
                        if (CurrentFragmentTracker.getFilterClass() == ArtistSchema.class)
                            main.setFilterMode(GenreSchema.class, true);
                        else if (CurrentFragmentTracker.getFilterClass() == GenreSchema.class)
                            main.setFilterMode(ArtistSchema.class, false);
                        main.pendingAlbum = selected;
                    }
                    else main.getPlaneAction().animateToPlayMode2(selected, false);
                }
                else main.getPlaneAction().animateToPlayMode2(selected, false);
            }
            else ToastHelper.makeToast(main, R.string.empty_now_playing, Toast.LENGTH_SHORT).show();
        }
        else main.getPlaneAction().animateToBrowseMode(selected);
    }
}
