/*
 * Declares a per-frame update callback that takes the seconds since the previous frame, plus a
 * reset hook.
 */
package unnamed;

/**
 * An update handler: the engine calls onUpdate on every frame with the seconds since the last
 * one, and reset when the engine resets.
 */
public interface TextureLoadListener {
    void onUpdate(float secondsElapsed);

    void reset();
}
