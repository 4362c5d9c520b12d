/*
 * onLoaded and onBitmapSet both reach onImageReady, and onFailed reaches onImageLoadingError;
 * implementers override whichever names they use.
 */
package unnamed;

/**
 * Told when an image has been loaded and shown, or could not be loaded.
 */
public interface ImageCallback {
    default void onLoaded() {
        onImageReady();
    }

    default void onBitmapSet() {
        onImageReady();
    }

    default void onFailed() {
        onImageLoadingError();
    }

    default void onImageReady() {
    }

    default void onImageLoadingError() {
    }
}
