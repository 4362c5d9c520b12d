/*
 * A counter raised by add, which DividerLine calls when built with a context; nothing here lowers
 * it, so it only ever rises.
 */
package unnamed;

/**
 * The vertex buffers of the engine's drawable entities. Drawing is the renderer's, so it only
 * counts the entities that hold buffers.
 */
public class GlContext {
    private int bufferCount;

    final void add() {
        bufferCount++;
    }

    public final int getBufferCount() {
        return bufferCount;
    }
}
