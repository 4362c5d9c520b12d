/*
 * Click listener that calls the given activity's onBackPressed, so a tapped view acts like the
 * system back key.
 */
package unnamed;

import android.view.View;

import com.callevex.ptm.actionbar.PtmActionBarActivity;

public final class BackClickListener
	implements android.view.View.OnClickListener
{

	final PtmActionBarActivity activity;

	public BackClickListener(PtmActionBarActivity ptmactionbaractivity)
	{
		activity = ptmactionbaractivity;
	}

	@Override
	public final void onClick(View view)
	{
		activity.onBackPressed();
	}
}
