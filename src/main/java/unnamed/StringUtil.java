package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public final class StringUtil {

    /**
     * Reads the whole stream as UTF-8. On a read error it returns whatever was read so far; null
     * input returns "". The stream is not closed here.
     */
    public static String readStream(final InputStream in) {
        if (in == null)
            return "";
        final Writer writer = new StringWriter();
        final char[] buffer = new char[1024];
        try {
            final Reader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (final IOException e) {
            Logger.warn("StringUtil", "IOException: ", e);
            Logger.debug("StringUtil", "conveting faild: " + writer.toString());
            return writer.toString();
        }

        return writer.toString();
    }

    /**
     * replaces these characters with '_': apostrophe; forward slash and back
     * slash; line feed, carriage return, tab, NUL and form feed; back quote;
     * question mark; asterisk; the less than and the greater than signs;
     * vertical bar (pipe); double quote; colon; space
     *
     * @param path
     *            source path, that can (or not) contian invalid characters.
     * @return path that do not contains invalid characters
     */
    public static String sanitizeFileName(final String path) {
        // Every listed character is replaced with '_', so the result can be used in a file name.
        // Example: "a/b c?" becomes "a_b_c_". A null path throws.
        String correctPath = path;
        final char[] spoiledChars = { 0x27, 0x2f, 0x0a, 0x0d, 0x09, 0x00, 0x0c, 0x60,
                0x3f, 0x2a, 0x5c, 0x3c, 0x3e, 0x7c, 0x22, 0x3a, 0x20 };
        for (final char c : spoiledChars) {
            correctPath = correctPath.replace(c, '_');
        }
        return correctPath;
    }

	/**
	 * Throws if the fragment is null. A detached fragment passes a null activity to the overload
	 * below.
	 */
	public static String getStringSafe(final Fragment object, final int id) {
		return getStringSafe(object.getActivity(), id);
	}

    /**
     * Returns "" instead of throwing when the string cannot be read, such as when the context is
     * in an invalid state. A null context also returns "".
     */
    private static String getStringSafe(final Context context, final int id) {
        String string = "";
        if (context == null)
            return string;
        try {
            string = context.getString(id);
        } catch (final IllegalStateException ex) {
            // swallow, an empty string is returned
        }
        return string;
    }
}
