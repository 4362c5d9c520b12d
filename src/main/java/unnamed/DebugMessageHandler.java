/*
 * Counts ticks and their elapsed seconds. Once a second or more has gathered, it logs the average
 * frames per second and starts counting again.
 */
package unnamed;

/**
 * Logs the frame rate once a second.
 */
public class DebugMessageHandler implements TextureLoadListener {
    private float seconds;
    private int frames;

    @Override
    public void onUpdate(float secondsElapsed) {
        seconds += secondsElapsed;
        frames++;
        if (seconds >= 1f) {
            // Example: 61 ticks over 1.02 s logs about 59.8.
            Logger.debug("DebugMessageHandler", "FPS: " + frames / seconds);
            reset();
        }
    }

    @Override
    public void reset() {
        seconds = 0f;
        frames = 0;
    }
}
