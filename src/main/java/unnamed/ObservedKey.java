/*
 * Holds a texture's size and a loaded flag that only package code can change, through load and
 * unload. Each change sets the flag before telling the single state listener, so the listener
 * already sees the new isLoaded value; with no listener the change is silent.
 */
package unnamed;

/**
 * A texture: its size, and whether it is loaded. Loading and unloading tell its state listener.
 * Drawing is the renderer's, so the texture keeps its state and uploads nothing.
 */
public abstract class ObservedKey {
    protected int width;
    protected int height;
    private boolean loaded;
    private ListenerCallback stateListener;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final void setStateListener(ListenerCallback listener) {
        stateListener = listener;
    }

    final void load() {
        loaded = true;
        if (stateListener != null)
            stateListener.onAdded(this);
    }

    final void unload() {
        loaded = false;
        if (stateListener != null)
            stateListener.onRemoved(this);
    }
}
