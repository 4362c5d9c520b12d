/*
 * Applies button state changes posted by SamplePlayer. An arg1 of 1 puts the button in stop state
 * and 2 puts it in play state. A null button, or any other value, is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.callevex.ptm.ptm.meta.ComponentMusicButton;

final class MusicButtonHandler extends Handler {
    final SamplePlayer player;

    MusicButtonHandler(SamplePlayer player) {
        this.player = player;
    }

    @Override
    public final void handleMessage(Message msg) {
        ComponentMusicButton b = (ComponentMusicButton) msg.obj;

        if (msg.arg1 == 1 && b != null) {
            b.setStopState();
        }
        else if (msg.arg1 == 2 && b != null) {
            b.setPlayState();
        }
    }
}
