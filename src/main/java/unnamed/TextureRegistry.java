/*
 * Tracks which textures are loaded in a set and keeps a separate name-to-texture map. load and
 * unload are called only as a texture enters or leaves the set. All set and map access is
 * synchronized on the registry, so a membership check and the load that follows it happen as one
 * step. The source factory field sits outside that lock.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The engine's texture manager: the loaded textures, and the textures kept under a name.
 */
public class TextureRegistry {
    private final HashSet<ObservedKey> loaded = new HashSet<ObservedKey>();
    /**
     * Separate from loaded: put does not load a texture, and unloading doesn't remove its name.
     */
    private final HashMap<String, ObservedKey> named = new HashMap<String, ObservedKey>();
    private TextureSourceFactory sourceFactory;

    /** Loads the texture; its state listener is told. */
    public synchronized void register(ObservedKey texture) {
        // Adds before loading, so a texture counts as loaded even if load throws; calling register
        // twice calls load twice.
        loaded.add(texture);
        texture.load();
    }

    /** Loads the texture unless it is loaded already; true when it was loaded now. */
    public synchronized boolean addIfAbsent(ObservedKey texture) {
        // The check and register run under one lock, so two threads can't both load the same
        // texture.
        if (loaded.contains(texture))
            return false;
        register(texture);
        return true;
    }

    public synchronized void unloadTexture(ObservedKey texture) {
        // remove returns false for a texture that isn't loaded, so unload runs at most once per
        // load.
        if (loaded.remove(texture))
            texture.unload();
    }

    public synchronized boolean isLoaded(ObservedKey texture) {
        return loaded.contains(texture);
    }

    public synchronized ObservedKey get(String name) {
        return named.get(name);
    }

    public synchronized void put(String name, ObservedKey texture) {
        named.put(name, texture);
    }

    public void setSourceFactory(TextureSourceFactory factory) {
        sourceFactory = factory;
    }

    public TextureSourceFactory getSourceFactory() {
        return sourceFactory;
    }
}
