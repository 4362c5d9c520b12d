/*
 * Maps file extensions to type codes so the scanner can tell audio files, playlists and images
 * apart. The singleton constructor fills a static map with upper-cased extensions, so lookups
 * ignore case. The static query methods read that map, so getInstance() must have run before them,
 * or the map is still null.
 */
package unnamed;

import com.belmenix.taglibbinding.FileRef;

import java.util.HashMap;

public final class FileTypeRegistry {

    public static FileTypeRegistry getInstance() {
        if (instance == null) instance = new FileTypeRegistry();
        return instance;
    }

    private static FileTypeRegistry instance = null;
    private static HashMap extensionTypes = null;

    // type codes: 1 = audio, 2 = playlist, 3 = image
    private FileTypeRegistry() {
        extensionTypes = new HashMap();

        // Audio extensions come from the tag library's default list; a hard-coded playlist or
        // image entry put later overrides any duplicate.
        String[] exts = FileRef.getDefaultFileExtensions();
        for (String ext : exts) {
            extensionTypes.put(ext.toUpperCase(), 1);
        }

        extensionTypes.put("M3U", 2);
        extensionTypes.put("M3U8", 2);
        extensionTypes.put("FUAML", 2);

        extensionTypes.put("JPG", 3);
        extensionTypes.put("JPEG", 3);
        extensionTypes.put("GIF", 3);
        extensionTypes.put("PNG", 3);
        extensionTypes.put("BMP", 3);
    }

    /**
     * True only when the last dot comes after the first character and is followed by text.
     * '.nomedia' (dot at 0) and 'song.' both give false.
     */
    public static boolean isKnownExtension(String filename) {
        boolean found = false;
        int pos = filename.lastIndexOf(".");
        if (pos > 0 && pos + 1 < filename.length()) {
            String ext = filename.substring(pos + 1).toUpperCase();
            found = extensionTypes.containsKey(ext);
        }
        return found;
    }

    /**
     * Uses the same extension parsing as isKnownExtension and returns -1 for a missing or unknown
     * extension. Example: 'cover.jpg' has its last dot at index 5, which gives 'JPG' and type 3.
     */
    public static int getExtensionType(String filename) {
        int type = -1;
        int pos = filename.lastIndexOf(".");
        if (pos > 0 && pos + 1 < filename.length()) {
            String ext = filename.substring(pos + 1).toUpperCase();
            if (extensionTypes.containsKey(ext)) {
                type = ((Integer) extensionTypes.get(ext)).intValue();
            }
        }

        return type;
    }
}
