/*
 * Runnable that builds the dialog from DialogFactory.buildNoEgl20Dialog for the held Main activity
 * and shows it.
 */
package unnamed;

import com.callevex.ptm.glscreen.Main;

public final class DialogShowRunnable implements Runnable
{
    final Main main;
    
    public DialogShowRunnable(final Main main)
    {
        this.main = main;
    }

    @Override
    public final void run()
    {
        DialogFactory.buildNoEgl20Dialog(main).show();
    }
}
