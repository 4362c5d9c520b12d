/*
 * Single-callback interface notified when a back stack changes.
 */
package unnamed;

public interface OnBackStackChangedListener {
	public void onBackStackChanged();
}
