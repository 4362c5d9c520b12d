/*
 * Tracks the current TouchTarget and a Timer that runs PollTask at a fixed 200 ms rate from
 * construction, with no initial delay, to detect holds. threshold is how far a press may drift and
 * still count as a hold.
 */
package unnamed;

import java.util.Timer;

public final class TouchPoller {
    public TouchTarget target;
    public Timer timer;
    public TouchView view;

    public boolean enabled = true;

    public float threshold;

    public TouchPoller(float touchThreshold, TouchView view) {
        // The default of 15 is overwritten two lines later by touchThreshold.
        this.threshold = 15f;
        this.view = view;
        threshold = touchThreshold;

        // The field is still null in the constructor, so each poller creates and owns its own
        // Timer.
        if (timer == null) {
            timer = new Timer();
        }
        timer.scheduleAtFixedRate(new PollTask(this), 0, 200);
    }

    public final void setEnabled(boolean newValue) {
        this.enabled = newValue;
        // Disabling releases any current target, which cancels its press through the listener.
        if (!this.enabled && this.target != null) {
            this.target.release();
        }
    }

    public static boolean isNear(float ax, float ay, float bx, float by, float tolerance) {
        // The test is per axis and strict. With tolerance 15, (0, 0) to (10, 14) counts as near,
        // and (0, 0) to (15, 0) does not.
        return Math.abs(bx - ax) < tolerance && Math.abs(by - ay) < tolerance;
    }
}
