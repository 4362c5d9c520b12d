/*
 * Runnable that restyles Main's second action button for a scene mode captured at construction, so
 * the mode is fixed when the runnable is posted rather than read when it runs.
 */
package unnamed;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.Main;
import com.callevex.ptm.glscreen.camera.PlaneAction;

public final class PlayButtonBackgroundRunnable implements Runnable
{
    // Sets the action button background according to the given scene mode.
    
    final Main main;
    private final PlaneAction.SceneMode sceneMode;
    
    public PlayButtonBackgroundRunnable(final Main main, final PlaneAction.SceneMode sceneMode)
    {
        this.main = main;
        this.sceneMode = sceneMode;
    }

    @Override
    public final void run()
    {
        // Nothing happens if the button doesn't exist yet.
        if (Main.getActionButton2(main) != null)
        {
            // PLAY shows the pressed drawable; every other mode restores the selector drawable.
            if (sceneMode == PlaneAction.SceneMode.PLAY)
                Main.getActionButton2(main).setBackgroundResource(R.drawable.ptm_actionbar_button_pressed);
            else Main.getActionButton2(main).setBackgroundResource(R.drawable.ptm_actionbar_button_selector);
        }
    }
}
