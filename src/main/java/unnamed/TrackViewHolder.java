/*
 * Holds one track row's title, subtitle and listen button so binding skips view lookups.
 */
package unnamed;

import android.widget.TextView;

import com.callevex.ptm.ptm.meta.ComponentMusicButton;

public final class TrackViewHolder
{
	public TextView titleView;
	public TextView subtitleView;
	public ComponentMusicButton listenButton;

	protected TrackViewHolder()
	{
	}
}
