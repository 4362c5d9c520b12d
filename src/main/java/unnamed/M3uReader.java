package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.LinkedList;

/**
 * Reads M3U lines; an #EXTINF line supplies duration and title for the next path line, and every
 * other non-blank line not starting with "#" becomes a track path.
 */
public final class M3uReader extends PlaylistParser {

	private boolean utf8 = false;

	public M3uReader (final boolean utf8) {
		this.utf8 = utf8;
	}

	private boolean hasHeader = false;

	@Override
	public final LinkedList parse() throws IOException {

		BufferedReader reader = null;

		final LinkedList tracks = new LinkedList();
		PlaylistTrack track = null;

		FileInputStream prepared = null;

		try {
			if (this.file.exists()) {

				prepared = new FileInputStream (this.file);
				// Non-UTF-8 files are read as windows-1250.
				final Charset charset = Charset.forName (utf8 ? "UTF-8" : "windows-1250");

				reader = new BufferedReader (new InputStreamReader (prepared, charset));

				String line;
				while ((line = reader.readLine()) != null) {

					if (line.startsWith ("#EXTM3U")) {

						this.hasHeader = true;

					} else if (line.startsWith ("#EXTINF")) {

						track = new PlaylistTrack();
						try {
							// Index 8 skips "#EXTINF:"; a missing comma or bad number gives
							// duration 0.
							track.duration = Integer.parseInt (line.substring (8, line.indexOf (",", 8)));
						} catch (final Exception exc) {
							track.duration = 0;
						}
						try {
							track.title = line.substring (line.indexOf (",", 8) + 1);
						} catch (final Exception exc) {
							track.title = "";
						}

					} else if (line.trim().length() > 0 && !line.startsWith ("#")) {

						if (track == null) {
							track = new PlaylistTrack();
						}
						final File parentFile = file.getParentFile();
						final String parentPath = parentFile == null ? "/" : parentFile.getAbsolutePath();
						// Relative paths are resolved against the playlist's directory; absolute
						// entries are kept as they are.
						track.path = new File (line).isAbsolute() ? line : parentPath + "/" + line;
						tracks.add (track);
						track = null;

					}

				}

			}
		} finally {
			StreamUtils.closeQuietly(prepared);
			StreamUtils.closeQuietly(reader);
		}

		return tracks;

	}

}
