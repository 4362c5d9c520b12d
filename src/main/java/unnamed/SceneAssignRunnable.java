/*
 * Runnable that installs the given MainScene as the listener of the shared AnimationLoop instance,
 * on whichever thread runs it.
 */
package unnamed;

import com.callevex.ptm.glscreen.MainScene;

public final class SceneAssignRunnable implements Runnable
{
    final MainScene scene;

    public SceneAssignRunnable(final MainScene scene)
    {
        this.scene = scene;
    }
    
    @Override
    public final void run()
    {
        AnimationLoop.instance.listener = scene;
    }
}
