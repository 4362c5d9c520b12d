/*
 * Handles the download-all button on the album art help page: a click shows the AlbumArtUtils
 * update prompt on the fragment's activity, passing false as the flag.
 */
package unnamed;

import android.view.View;

final class DownloadAllClickListener implements View.OnClickListener {

	final HelpDownloadFragment fragment;
	private final AlbumArtUtils downloader;

	DownloadAllClickListener(HelpDownloadFragment fragment, AlbumArtUtils downloader) {
		this.fragment = fragment;
		this.downloader = downloader;
	}

	@Override
	public final void onClick(View v) {
		downloader.showUpdatePrompt(fragment.getActivity(), false);
	}
}
