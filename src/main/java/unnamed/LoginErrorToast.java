package unnamed;

import com.callevex.ptm.R;

/**
 * 
 * Shows a toast telling the user that products can't be downloaded because PTM login failed.
 *
 */
final class LoginErrorToast implements Runnable
{
	/**
	 * Stored, but run does not use it.
	 */
	final DownloaderLoginListener owner;
	
	LoginErrorToast(DownloaderLoginListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		// The duration argument is 1, given as a plain number.
		ToastHelper.makeText(LibraryAccess.getDatabase().getContext(), 
				LibraryAccess.getDatabase().getContext().getString(R.string.ptm_cannot_download_due_to_login),
				1).show();
	}
	
}
