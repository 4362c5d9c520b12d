package unnamed;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Listens to the clicks on positive button. This will result in downloading all album arts
 * 
 */
final class AlbumArtPositiveClickListener implements DialogInterface.OnClickListener
{
	/**
	 * Context in which listener is used
	 */
	private final Context context;

	final AlbumArtUtils utils;

	/**
	 * Creates the listener
	 * 
	 * @param context Context in which listener is used
	 */
	AlbumArtPositiveClickListener(final AlbumArtUtils utils, final Context context)
	{
		this.utils = utils;
		this.context = context;
	}

	/**
	 * Executed on positive click. This will result in downloading all album arts
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int thisId)
	{
		// Downloading all arts still sets the missing-art autodownload preference to true, then
		// asks about updating the phone database with onlyMissing set to false.
		utils.saveMissingPreference(context, true);
		utils.showUpdatePrompt(context, false);
	}
}
