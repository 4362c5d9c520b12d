// Stand-in for the AndEngine game engine, which is not served: only what the program calls.
package org.andengine.opengl.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Direct buffers for texture data. */
public final class BufferUtils {
    private BufferUtils() {
    }

    public static ByteBuffer allocateDirectByteBuffer(int capacity) {
        return ByteBuffer.allocateDirect(capacity).order(ByteOrder.nativeOrder());
    }

    /** The buffer is left to the garbage collector. */
    public static void freeDirectByteBuffer(ByteBuffer buffer) {
    }
}
