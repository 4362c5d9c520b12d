/*
 * Holds the compressed data a subclass reads, its options, and whether it came from a resource.
 * upload copies the data's size into the inherited width and height, so a subclass must set data
 * before calling it. releaseData can then free the blocks while the size stays.
 */
package unnamed;

import java.io.IOException;

/**
 * A texture from ETC1 data. Subclasses read the data; upload takes the size from it. Drawing is
 * the renderer's, so nothing goes to a GPU.
 */
public abstract class Etc1Texture extends ObservedKey {
    protected Etc1Data data;
    private final TextureOptions options;
    private boolean fromResource;

    public Etc1Texture(TextureOptions options) {
        this.options = options;
    }

    /** Takes the size from the data read; unreadable data counts as corrupted. */
    protected void upload() throws IOException {
        // Missing data or a zero size, as read returns for a zero-size header, calls onCorrupted
        // first and then throws, so the size is never taken from bad data.
        if (data == null || data.width <= 0 || data.height <= 0) {
            onCorrupted();
            throw new IllegalArgumentException("ETC1 texture data is corrupted");
        }
        width = data.width;
        height = data.height;
    }

    public final TextureOptions getOptions() {
        return options;
    }

    public final void setFromResource(boolean fromResource) {
        this.fromResource = fromResource;
    }

    public final boolean isFromResource() {
        return fromResource;
    }

    public final void bindRegistry(ListenerCallback registry) {
        setStateListener(registry);
    }

    /** Drops the compressed data; the size stays. */
    public final void releaseData() {
        data = null;
    }

    protected abstract void onCorrupted();

    protected abstract Etc1Data readData() throws IOException;
}
