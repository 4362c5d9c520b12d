/*
 * Deferred step, posted by RadioModeClickListener through Main's handler, that switches Main's
 * filter mode to GenreSchema, passing true.
 */
package unnamed;

final class DelayedFragmentSwitchRunnable implements Runnable
{
    final RadioModeClickListener owner;
    
    DelayedFragmentSwitchRunnable(final RadioModeClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        owner.main.setFilterMode(GenreSchema.class, true);
    }
}
