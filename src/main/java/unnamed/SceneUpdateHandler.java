/*
 * Two callbacks bracket one texture loading pass: start, then finish.
 */
package unnamed;

/**
 * Told when texture loading starts and when it has finished.
 */
public interface SceneUpdateHandler {
    void onTextureLoadStarted();

    void onTextureLoadFinished();
}
