/*
 * Handles taps on a music button by choosing the URL to play and passing it to the shared
 * SamplePlayer. A button without a URL only logs an error and plays nothing.
 */
package unnamed;

import android.view.View;

import com.callevex.ptm.ptm.meta.ComponentMusicButton;

public final class MusicButtonClickListener implements View.OnClickListener {
    final ComponentMusicButton button;

    public MusicButtonClickListener(ComponentMusicButton button) {
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        if (ComponentMusicButton.getTrackUrl(this.button) == null) {
            Logger.error("@ ComponentMusicButton",
                    "soundUrl must be set earlier!");
            return;
        }

        // a URL known to the library is replaced by the resolved track's path
        Long real_track_id = LibraryAccess.getDatabase().getTrackIdByPath(
                ComponentMusicButton.getTrackUrl(this.button));
        // A URL that is not a library path gives a null id and is played unchanged. If the path is
        // known but its track cannot be loaded or resolved, the click ends with no playback.
        if (real_track_id != null) {
            Track real_track = LibraryAccess.getTrack(real_track_id);
            if (real_track != null) {
                boolean result = TrackInsertHelper.resolveFakeUrl(real_track);
                if (result) {
                    // On success the button keeps the resolved track's path, so later clicks use
                    // it directly.
                    ComponentMusicButton.setTrackUrl(this.button, real_track.path);
                }
                else {
                    return;
                }
            }
            else {
                return;
            }
        }

        Logger.info("ComponentMusicButton",
                "OnClick in " + ComponentMusicButton.getSelf(button).toString());
        SamplePlayer.getInstance().playForButton(
                ComponentMusicButton.getSelf(button),
                ComponentMusicButton.getTrackUrl(this.button));
    }
}
