package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.callevex.ptm.library.ptminterface.ProductDownloader;

/**
 * Callback for handling all responses about PTM login. This listener resumes the downloader on success and shows an error if login fails.
 * 
 */
public final class DownloaderLoginListener implements LoginStateListener
{
	/**
	 * Stored, but onLoginSuccess calls ProductDownloader.getInstance() rather than using this
	 * field.
	 */
	final ProductDownloader downloader;
	
	public DownloaderLoginListener(ProductDownloader downloader)
	{
		this.downloader = downloader;
	}
	
	@Override
	public final void onLoginSuccess()
	{
		// Resumes processing through the ProductDownloader singleton, not through the stored
		// downloader.
		Logger.debug("ProductDownloader", "Received login information, poking the downloader");
		
		/* Poke the downloader */
		ProductDownloader.getInstance().resumeProcessing(LibraryAccess.getDatabase().getContext());
	}

	@Override
	public final void onLoginError()
	{
		// Login callbacks can run off the main thread, so the toast is posted to the main looper.
		Logger.debug("ProductDownloader", "Received login error, showing toast");
			
		/* Show a toast full of error */
		new Handler(Looper.getMainLooper()).post( new LoginErrorToast(this) );
	}
	
}
