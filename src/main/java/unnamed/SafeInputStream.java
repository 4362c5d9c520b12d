/*
 * Loops over the wrapped stream's skip until n bytes are passed, reading one byte whenever skip
 * makes no progress. It returns fewer than n only at end of stream, and a zero or negative n skips
 * nothing.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream whose skip goes as far as asked unless the stream ends, as BitmapFactory needs;
 * a network stream's skip may stop short.
 */
public final class SafeInputStream extends FilterInputStream {

    public SafeInputStream(InputStream in) {
        super(in);
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = 0;
        while (skipped < n) {
            long step = in.skip(n - skipped);
            if (step == 0) {
                if (read() < 0)
                    break;
                step = 1;
            }
            skipped += step;
        }
        return skipped;
    }
}
