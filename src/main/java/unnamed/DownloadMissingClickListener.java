/*
 * Handles the download-missing button on the album art help page: a click shows the shared
 * AlbumArtUtils update prompt on the fragment's activity, passing true as the flag.
 */
package unnamed;

import android.view.View;

final class DownloadMissingClickListener implements View.OnClickListener {

	final HelpDownloadFragment fragment;
	private final AlbumArtUtils downloader;

	DownloadMissingClickListener(HelpDownloadFragment fragment, AlbumArtUtils downloader) {
		this.fragment = fragment;
		this.downloader = downloader;
	}

	@Override
	public final void onClick(View v) {
		downloader.showUpdatePrompt(fragment.getActivity(), true);
	}
}
