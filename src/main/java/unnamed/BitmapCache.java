/*
 * Keeps one process-wide LruCache of decoded bitmaps, keyed by path or address and budgeted at an
 * eighth of the VM's maximum heap, counted in kilobytes. It also decodes image files shrunk by
 * powers of two. All the getter and put aliases reach the same instance and the same put. Null
 * keys are ignored on every path, and null bitmaps are never stored.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import android.util.LruCache;

/**
 * The program's in-memory cache of decoded bitmaps, keyed by their path or address, and the
 * decoding of image files scaled down to a requested size.
 */
public final class BitmapCache {
    private static BitmapCache instance;

    private final LruCache<String, Bitmap> cache;

    private BitmapCache() {
        // For example, a 256 MB maximum heap gives 262144 KB, and an eighth of that is a budget of
        // 32768 KB. The min guards the int cast when maxMemory reports no limit.
        int kilobytes = (int) Math.min(Runtime.getRuntime().maxMemory() / 1024 / 8, Integer.MAX_VALUE);
        cache = new LruCache<String, Bitmap>(kilobytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Sizes are counted in kilobytes to match the budget. A bitmap under 1 KB still
                // counts as 1, so the number of entries stays bounded.
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null)
            instance = new BitmapCache();
        return instance;
    }

    public static BitmapCache getCache(Context context) {
        return getInstance(context);
    }

    public static BitmapCache get(Context context) {
        return getInstance(context);
    }

    public Bitmap get(String key) {
        return key == null ? null : cache.get(key);
    }

    public boolean contains(String key) {
        return get(key) != null;
    }

    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null)
            cache.put(key, bitmap);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        put(key, bitmap);
    }

    public void addBitmap(String key, Bitmap bitmap) {
        put(key, bitmap);
    }

    public void cacheBitmap(String key, Bitmap bitmap) {
        put(key, bitmap);
    }

    public void remove(String key) {
        if (key != null)
            cache.remove(key);
    }

    /**
     * Decodes the image file, halving its size while it stays at least width x height; a width or
     * height of 0 or less decodes it whole. Null when the file is not an image.
     */
    public Bitmap loadBitmap(String path, int width, int height) throws IOException {
        if (!new File(path).isFile())
            throw new FileNotFoundException(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            // A bounds-only decode reads the dimensions without allocating pixels. For a file that
            // is not an image, outWidth and outHeight stay negative, the loop does not run, and
            // the final decode returns null.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // The sample doubles while halving once more still meets both targets. For a 4000x3000
            // image and a 1000x750 request: 2000x1500 fits, so the sample becomes 2; 1000x750
            // fits, so it becomes 4; 500x375 does not fit, so decoding uses 4 and gives 1000x750.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height)
                sample *= 2;
            // Fresh options leave inJustDecodeBounds false, so the real decode does allocate the
            // pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    public Bitmap decodeFile(String path, int width, int height) throws IOException {
        return loadBitmap(path, width, height);
    }
}
