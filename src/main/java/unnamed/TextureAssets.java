/*
 * Opens an image from the program's assets under a settable folder prefix, reads only its
 * dimensions, sizes the given texture source to match and returns a region covering the whole
 * image. setAssetBasePath must be called before createFromAsset for the prefix to apply.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fills texture sources from the images in the program's assets.
 */
public final class TextureAssets {
    /**
     * Prefixed to every asset name as it stands, so it needs its own trailing slash: "gfx/" with
     * "a.png" opens "gfx/a.png".
     */
    private static String basePath = "";

    private TextureAssets() {
    }

    public static void setAssetBasePath(String path) {
        basePath = path;
    }

    /** The whole of the asset image, read into the source; null when the asset can't be read. */
    public static TextureRegion createFromAsset(TextureSource source, Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(basePath + name);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // With this flag the decoder fills only outWidth and outHeight and returns no bitmap,
            // so no pixels are held in memory.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, bounds);
            // A stream that isn't a decodable image leaves the sizes at zero or below, and the
            // source is then left unsized.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
                return null;
            source.setSize(bounds.outWidth, bounds.outHeight);
            return new TextureRegion(source, 0, 0, bounds.outWidth, bounds.outHeight);
        } catch (IOException e) {
            Logger.error("TextureAssets", "Cannot read asset " + basePath + name, e);
            return null;
        } finally {
            // Runs on every path, including both early returns.
            StreamUtils.closeQuietly(in);
        }
    }
}
