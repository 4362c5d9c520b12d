/*
 * Makes the artist recommendation level dialog refresh its level text on every progress change,
 * whether the user moved the bar or code set it; touch start and stop are ignored, as in the album
 * variant.
 */
package unnamed;

import android.widget.SeekBar;

import com.callevex.ptm.glscreen.prefs.ArtistRecommendationLevelDialog;

public final class ArtistRecommendationSeekListener implements SeekBar.OnSeekBarChangeListener {

	final ArtistRecommendationLevelDialog dialog;

	public ArtistRecommendationSeekListener(ArtistRecommendationLevelDialog dialog) {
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
