/*
 * Maps uppercase file extensions to shared playlist reader and writer instances. M3U uses
 * windows-1250, while M3U8 and FUAML use UTF-8 with the same M3U format. getParser and getWriter
 * take the text after the last dot of the absolute path and look it up. They then set the file on
 * the shared object, so every lookup retargets the instance that earlier callers received.
 */
package unnamed;

import java.io.File;
import java.util.HashMap;

public final class PlaylistFormats {

	private PlaylistFormats() {

		this.parsers = new HashMap();
		this.parsers.put ("M3U", new M3uReader (false));
		this.parsers.put ("M3U8", new M3uReader (true));
		this.parsers.put ("FUAML", new M3uReader (true)); // both fuaml and m3u get parsed fine with the same demands...

		this.writers = new HashMap();
		this.writers.put ("M3U", new M3uWriter (false));
		this.writers.put ("M3U8", new M3uWriter (true));
		this.writers.put ("FUAML", new M3uWriter (true));

	}

	public static PlaylistFormats instance;

	/**
	 * The single instance is created on the first call and reused after that.
	 */
	public static PlaylistFormats getInstance() {
		if (PlaylistFormats.instance == null) {
			PlaylistFormats.instance = new PlaylistFormats();
		}
		return PlaylistFormats.instance;
	}

	private HashMap parsers = null;
	private HashMap writers = null;

	public final PlaylistParser getParser (final File file) {
		
		PlaylistParser result = null;
		final String path = file.getAbsolutePath();
		// For example, "/sdcard/Mix.m3u8" gives "M3U8" and a UTF-8 reader. "/sdcard/a.b/list"
		// gives "B/LIST", which matches nothing, so the result is null.
		final int dot = path.lastIndexOf (".");

		// A path ending in a dot has no extension and yields null.
		if ((dot > 0) && ((dot + 1) < path.length())) {
			final String ext = path.substring (dot + 1).toUpperCase();
			result = (PlaylistParser) this.parsers.get (ext);
			if (result != null) {
				result.setFile (file);
			}
		}
		
		return result;

	}

	public final PlaylistWriter getWriter (final String path) {

		PlaylistWriter result = null;

		if ((path != null) && (path.length() > 0)) {
			
			final File file = new File (path);
			final String name = file.getAbsolutePath();
			final int dot = name.lastIndexOf (".");
	
			if ((dot > 0) && ((dot + 1) < name.length())) {
				final String ext = name.substring (dot + 1).toUpperCase();
				result = (PlaylistWriter) this.writers.get (ext);
				if (result != null) {
					result.setFile (file);
				}
			}

		}

		return result;
	}

}
