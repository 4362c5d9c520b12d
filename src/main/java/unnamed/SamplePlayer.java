/*
 * Singleton that plays one audio sample at a time for list buttons and keeps each button's play or
 * stop look in step. currentPlaying pairs the playing URL (first) with the button that started it
 * (second; null for playUrl). Every start goes through stopPlayback first, which clears
 * currentPlaying, posts a stop message for the old button and stops the audio. Button changes are
 * posted through MusicButtonHandler rather than set directly, and the AudioPlayer reports events
 * back through onEvent.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

import com.callevex.ptm.R;
import com.callevex.ptm.ptm.meta.ComponentMusicButton;

public final class SamplePlayer implements PlayerListener {
    private AudioPlayer player;
    private static Object lock = new Object();
    private PlayingItem pendingPlaying;
    private PlayingItem currentPlaying;
    private Handler handler;

    /**
     * Volatile with double-checked locking in getInstance, so racing threads build only one
     * instance and see it fully constructed.
     */
    private static volatile SamplePlayer instance = null;

    public static SamplePlayer getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SamplePlayer();
                }
            }
        }

        return instance;
    }

    private final static String overrideUrl = null;

    private SamplePlayer() {
        // Any failure while creating the audio player or registering this listener is discarded,
        // so construction still completes and the handler is still created.
        try {
            player = new AudioPlayer();
            player.listeners.add(this);
        }
        catch (Throwable t) {
            // throw it away
        }

        // Uses the no-argument Handler constructor, so messages run on the looper of the thread
        // that first calls getInstance, and that thread must have a looper.
        handler = new MusicButtonHandler(this);
    }

    /**
     * For a rebound row: if url is the one playing, this button takes over as owner in
     * currentPlaying and shows play state, with the call path logged. Otherwise it is shown
     * stopped. The same button is returned.
     */
    public final View switchButton(ComponentMusicButton button, String url) {
        if (currentPlaying != null && ((String) currentPlaying.first).equals(url)) {
            try {
                throw new Exception("Requesting stack trace");
            } catch (Exception e) {
                String stack = "";
                for (StackTraceElement el : e.getStackTrace()) {
                    stack += " <|> " + el.getClassName() + ":"
                            + el.getMethodName() + ":" + el.getLineNumber();
                }

                Logger.info(
                        "VoidMusicPlayerButton",
                        "SWITCHING Old playing "
                                + (currentPlaying.second != null ? ((ComponentMusicButton) currentPlaying.second)
                                        .toString() : "null")
                                + " new playing " + button.toString()
                                + " due to " + stack);
            }

            currentPlaying.second = button;
            button.setPlayState();
        }
        else {
            button.setStopState();
        }
        return button;
    }

    // resets the listen buttons of every row in the enclosing list views
    private static void refreshListButtons(View view) {
        // Every ListView among the ancestors is processed, not just the nearest one, so nested
        // lists are covered too. Rows without a listen button are skipped.
        ViewParent parent_iter = view.getParent();
        while (parent_iter != null) {
            if (parent_iter instanceof ListView) {
                final ListView lv = (ListView) parent_iter;
                for (int i = 0; i < lv.getChildCount(); i++) {
                    View row = lv.getChildAt(i);
                    final ComponentMusicButton muzic_button = (ComponentMusicButton) row
                            .findViewById(R.id.button_listen);
                    if (muzic_button != null) {
                        muzic_button.setStopState();
                    }
                }
            }
            parent_iter = parent_iter.getParent();
        }
    }

    public final void playForButton(ComponentMusicButton button, String url) {
        // The button shows the playing URL but is not the recorded owner, so it is another view
        // for the same item and is sent a stop message first.
        if (button.getTrackUrl() != null
                && button.getTrackUrl().equals(url)
                && currentPlaying != null
                && currentPlaying.second != button) {
            // set the proper graphics for the view that ACTUALLY is visible
            Logger.info("VoidMusicPlayerButton", "Initiating hacking -> setting the proper graphics "
                    + "for the view that ACTUALLY is visible...");
            // add to UI offload queue
            Message msg = new Message();
            msg.obj = button;
            msg.arg1 = 1;
            handler.sendMessage(msg);
        }

        // All visible listen buttons are reset before the toggle below, so only a newly started
        // button ends up in play state.
        refreshListButtons(button);

        // Clicking the playing URL again acts as stop; for example, tapping a row twice plays and
        // then stops.
        if (currentPlaying != null && ((String) currentPlaying.first).equals(url)) {
            // already playing this url, stop
            stopPlayback();
        }
        else {
            stopPlayback();

            if (overrideUrl != null) {
                url = overrideUrl;
            }

            Logger.info("VoidMusicPlayerButton", "Starting playing sample from url " + url);
            // The button is recorded as owner here, so a later stopPlayback can post its stop
            // message.
            currentPlaying = new PlayingItem(url, button);

            // add to UI offload queue
            Message msg = new Message();
            msg.obj = button;
            msg.arg1 = 2;
            handler.sendMessage(msg);

            player.play(url);
            // pause n7player
            LibraryAccess.getDatabase().getContext()
                    .sendBroadcast(new Intent("com.belmenix.n7player.PAUSE_INTENT"));
        }
    }

    public final void playUrl(String url) {
        if (overrideUrl != null) {
            url = overrideUrl;
        }

        Logger.info("VoidMusicPlayerButton", "playURL Starting playing sample from url " + url);

        stopPlayback();
        // No button is recorded, so stopping this playback posts no button message.
        currentPlaying = new PlayingItem(url, null);
        player.play(url);
        // pause n7player
        LibraryAccess.getDatabase().getContext()
                .sendBroadcast(new Intent("com.belmenix.n7player.PAUSE_INTENT"));
    }

    public final void stopPlayback() {
        if (currentPlaying != null) {
            if (currentPlaying.second != null) {                    
                // add to UI offload queue
                Message msg = new Message();
                msg.obj = currentPlaying.second;
                msg.arg1 = 1;
                handler.sendMessage(msg);                    
            }
            currentPlaying = null;
        }
        // A pending item is only dropped; nothing is started from it.
        if (pendingPlaying != null) {
            @SuppressWarnings("unused")
            final Object pendingButton = ((PlayingItem) pendingPlaying.second).second;
            @SuppressWarnings("unused")
            final int direction = ((Integer) ((PlayingItem) pendingPlaying.second).first).intValue();
            pendingPlaying = null;
        }

        player.stop();
    }

    public final void stopPlaybackFor(String url) {
        // Acts only when url matches the current one. Any other URL leaves playback alone, and
        // pending items are not cleared here.
        if (currentPlaying != null && ((String) currentPlaying.first).equals(url)) {
            if (currentPlaying.second != null) {
                // add to UI offload queue
                Message msg = new Message();
                msg.obj = currentPlaying.second;
                msg.arg1 = 1;
                handler.sendMessage(msg);                                    
            }
            currentPlaying = null;
            player.stop();
        }
    }

    @Override
    public final void onEvent(int event) {
        switch (event) {
            // Event codes 5 and 6 both end playback through stopPlayback, which also resets the
            // owning button; other codes are ignored.
            case 5:
                this.stopPlayback();
                break;
            case 6:
                this.stopPlayback();
                break;
            default:
                break;
        }
    }
}
