/*
 * Holds a list's Parcelable state and scroll position for a FileBrowserFragment, both starting
 * empty; the byte constructor only forwards to the private one.
 */
package unnamed;

import android.os.Parcelable;

final class FolderSavedState {
	public Parcelable parcelableState;
	public int scrollPosition;
	final FileBrowserFragment fragment;
	
	private FolderSavedState(final FileBrowserFragment fragment) {
		this.fragment = fragment;
		parcelableState = null;
		scrollPosition = 0;
	}
	
	FolderSavedState(final FileBrowserFragment fragment, final byte unused) {
		this(fragment);
	}
}
