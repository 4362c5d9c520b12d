/*
 * Runnable that builds the dialog from DialogFactory.buildOtherEglErrorDialog for the held Main
 * activity and shows it when run.
 */
package unnamed;

import com.callevex.ptm.glscreen.Main;

public final class DialogShowRunnableB implements Runnable
{
    final Main main;
    
    public DialogShowRunnableB(final Main main)
    {
        this.main = main;
    }

    @Override
    public final void run()
    {
        DialogFactory.buildOtherEglErrorDialog(main).show();
    }
}
