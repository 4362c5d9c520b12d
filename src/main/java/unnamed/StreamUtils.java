/*
 * Both methods do the same thing: a null stream is ignored, and an IOException from close is
 * logged as a warning and swallowed. Other exceptions still propagate.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams without letting a null stream or a failed close escape. IoUtils is another name
 * for it.
 */
public class StreamUtils {

    protected StreamUtils() {
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (IOException e) {
            Logger.warn("StreamUtils", "close failed: " + e);
        }
    }
}
