/*
 * Reports the playback position once a second while the controller's state is 1, and enforces an
 * optional stop point. A worker thread waits on this object's monitor until onPlaybackStarted
 * reads the duration and notifies it. It then polls the media player and posts position and
 * duration to a ProgressHandler on the main thread. start creates the handler, flag and thread;
 * stop clears the flag, interrupts and joins the thread, then drops pending messages.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

final class ProgressUpdater implements Runnable {

    private Handler handler;
    final AudioController controller;
    private Thread progressThread;

    private int duration;
    private int position;
    private AtomicBoolean running;

    private ProgressUpdater(AudioController controller) {
        this.controller = controller;
        // With both values at -1, the inner polling loop skips immediately until onPlaybackStarted
        // sets real values.
        duration = -1;
        position = -1;
    }

    ProgressUpdater(AudioController controller, byte marker) {
        this(controller);
    }

    @Override
    public final void run() {
        // Created in start() before the thread is launched, so stop() always sees the flag.
        while (running.get()) {
            try {
                synchronized(this) {
                    // Waits only while the state is not 1; the notify in onPlaybackStarted or an
                    // interrupt from stop wakes it, and the outer loop then rechecks the running
                    // flag.
                    if(controller.state != 1) {
                        wait();
                    }
                }
            } catch (InterruptedException e) {
                Logger.info("@ AudioController", "Progress interrupted, probably thread going down.");
                continue;
            }

            try {
                // Polling ends once position reaches duration; for example, a 180000 ms track
                // stops reporting when getCurrentPosition returns 180000 or more.
                while (position < duration) {
                    sendProgress(position, duration);
                    try { Thread.sleep(1000); } catch (InterruptedException e) {
                        Logger.info("@ AudioController", "Progress interrupted, probably user clicked pause/next");
                        break;
                    }
                    if (controller.state == 1) {
                        try {
                            position = controller.mediaPlayer.getCurrentPosition();
                        } catch (IllegalStateException e) {
                            break;
                        }
                        // Apply pre-selected playtime restriction, if the state is PLAYING of course.
                        if (controller.savedPosition != -1 && position > controller.savedPosition) {
                            synchronized (controller.lock) {
                                controller.mediaPlayer.stop();
                                controller.resetPlayer();
                                controller.state = 0;
                            }
                            for(PlaybackListener listener : controller.listeners)
                                listener.onPlaybackEnded(0);
                            break;
                        }
                    } else break;
                }
            } catch (Exception e) {
                // Any other failure during polling goes to the controller's recoverPlayer with
                // false, and the outer loop carries on.
                controller.recoverPlayer(false);
            }
        }
    }

    /**
     * Synchronized on the same monitor the worker waits on, which allows the notify call. notify
     * also runs when the state is not 1, so the worker rechecks the state and waits again.
     */
    final synchronized void onPlaybackStarted() {
        if (controller.state == 1) {
            try {
                Track t = LibraryAccess
                        .openDatabase(controller.service)
                        .getTrack(controller.pendingTrackId);
                duration = (int)controller.trackDuration(t);
                position = controller.mediaPlayer.getCurrentPosition();
                sendProgress(position, duration);
            } catch (IllegalStateException e) {
                Logger.warn("@ AudioController", "Cannot get duration! State invalid.");
            }
        }
        notify();
    }

    private void sendProgress(int position, int duration) {
        Handler h = handler;
        // The handler is copied to a local because stop may set the field to null; after stop,
        // progress updates are dropped without error.
        if (h != null) h.sendMessage(h.obtainMessage(0, position, duration));
    }

    public final void start() {
        handler = new ProgressHandler(this, Looper.getMainLooper());
        running = new AtomicBoolean(true);
        progressThread = new Thread(this, "ProgressUpdateThread");
        progressThread.start();
    }

    public final void stop() {
        this.running.set(false);
        try {
            progressThread.interrupt();
            progressThread.join(3000);
        } catch (InterruptedException e) {}
        handler.removeMessages(0);
        handler = null;
    }
}
