/*
 * Decides what the media button presses collected by AudioService amount to and acts on the
 * service's player. A press still held counts as a long press and takes priority over the click
 * count. Otherwise one click toggles between pause and playback, while two clicks, or three or
 * more, look up the function configured in PrefsUtils and call next or previous. The click count
 * is reset at the end whichever branch ran.
 */
package unnamed;

import com.callevex.ptm.audio.AudioService;
import com.callevex.ptm.audio.PrefsUtils;

/**
 * Handles media button clicks.
 */
public final class ButtonClickRunnable implements Runnable {

    final AudioService service;

    public ButtonClickRunnable(AudioService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        Logger.info("Player", "Clicks = " + AudioService.getClickCount(service));
        // Intercepted a long click, handle it
        if(AudioService.isHeadsetPressed(service)) {
            Logger.info("Player", "MEDIA: Long click!");
            PrefsUtils.ButtonFunc function = PrefsUtils.getButtonFunc(service, PrefsUtils.ButtonClick.LONG);
            // Recorded on the service before the configured function is applied, and even when
            // that function is neither NEXT nor PREV.
            AudioService.setLongPressFired(service);
            // Any function other than NEXT or PREV leaves the player untouched.
            if(function == PrefsUtils.ButtonFunc.NEXT)
                AudioService.getPlayerOf(service).next();
            else if(function == PrefsUtils.ButtonFunc.PREV)
                AudioService.getPlayerOf(service).previous();
        }
        // Otherwise, apparently single click
        else if(AudioService.getClickCount(service) == 1) {
            Logger.info("Player", "MEDIA: Single click!");
            if (AudioService.getPlayerOf(service).isPlaying())
                AudioService.getPlayerOf(service).pause();
            else
                AudioService.getPlayerOf(service).startPlayback();
        }
        // Double click, handle accordingly
        else if(AudioService.getClickCount(service) == 2) {
            Logger.info("Player", "MEDIA: Double click!!");
            PrefsUtils.ButtonFunc function = PrefsUtils.getButtonFunc(service, PrefsUtils.ButtonClick.DOUBLE);
            if(function == PrefsUtils.ButtonFunc.NEXT)
                AudioService.getPlayerOf(service).next();
            else if(function == PrefsUtils.ButtonFunc.PREV)
                AudioService.getPlayerOf(service).previous();
        }
        else if(AudioService.getClickCount(service) >= 3) {
            // Four or more quick presses take this branch too, since the test is at least three.
            Logger.info("Player", "MEDIA: Triple click!!!");
            PrefsUtils.ButtonFunc function = PrefsUtils.getButtonFunc(service, PrefsUtils.ButtonClick.TRIPLE);
            if(function == PrefsUtils.ButtonFunc.NEXT)
                AudioService.getPlayerOf(service).next();
            else if(function == PrefsUtils.ButtonFunc.PREV)
                AudioService.getPlayerOf(service).previous();
        }
        // Runs after every branch, including a count of zero with no press held, so the next press
        // sequence counts from scratch.
        AudioService.resetClickCount(service);
    }

}
