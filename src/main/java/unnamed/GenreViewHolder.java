/*
 * Holds the name view of one genre row for GenreAdapter's view reuse.
 */
package unnamed;

import android.widget.TextView;

final class GenreViewHolder {
	public TextView name;

	private GenreViewHolder() {}

	GenreViewHolder(final byte unused) {
		this();
	}
}
