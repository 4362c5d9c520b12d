package unnamed;

/**
 * Callback used to fill an options menu for a given context menu info.
 */
public interface MenuCreationListener
{
	public void onCreateOptionsMenu( final OptionsMenu menu, final ContextMenuInfo info );
}
