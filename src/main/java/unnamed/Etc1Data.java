/*
 * Pairs the block buffer with the pixel size; the buffer can be replaced, but the size, from which
 * the block count follows, cannot.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * An ETC1-compressed image: its blocks and its size in pixels.
 */
public class Etc1Data {
    public ByteBuffer buffer;
    public final int width;
    public final int height;

    public Etc1Data(ByteBuffer buffer, int width, int height) {
        this.buffer = buffer;
        this.width = width;
        this.height = height;
    }
}
