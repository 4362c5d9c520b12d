package unnamed;

/**
 * A touch detector whose gesture, while it lasts, holds off the touch poller.
 */
public class TouchView {
    /** True while the detector's gesture is in progress. */
    public boolean pressed;
}
