/*
 * Callback that fills a Menu and receives the related ContextMenuInfo.
 */
package unnamed;

import android.view.ContextMenu.ContextMenuInfo;

import com.actionbarsherlock.view.Menu;

public interface MenuCreationListener
{
	public void onCreateOptionsMenu( final Menu menu, final ContextMenuInfo info );
}
