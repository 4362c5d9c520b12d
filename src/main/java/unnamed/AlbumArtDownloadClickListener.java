/*
 * Shows the album art download prompt when its preference is clicked, building a new AlbumArtUtils
 * on each click and showing the prompt over the held settings activity; returning true marks the
 * click handled.
 */
package unnamed;

import android.preference.Preference;

import com.callevex.ptm.glscreen.prefs.ActivityPreferencesMain;

public final class AlbumArtDownloadClickListener implements Preference.OnPreferenceClickListener{
	
	final ActivityPreferencesMain activity;

	public AlbumArtDownloadClickListener(ActivityPreferencesMain activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		AlbumArtUtils downloader = new AlbumArtUtils();
		downloader.showDownloadPrompt(activity);
		return true;
	}
}
