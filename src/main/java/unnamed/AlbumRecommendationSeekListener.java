/*
 * Makes the album recommendation level dialog refresh its level text on every progress change,
 * whether the user moved the bar or code set it; touch start and stop are ignored.
 */
package unnamed;

import android.widget.SeekBar;

import com.callevex.ptm.glscreen.prefs.AlbumRecommendationLevelDialog;

public final class AlbumRecommendationSeekListener implements SeekBar.OnSeekBarChangeListener {

	final AlbumRecommendationLevelDialog dialog;

	public AlbumRecommendationSeekListener(AlbumRecommendationLevelDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		dialog.updateLevelText();
	}
}
