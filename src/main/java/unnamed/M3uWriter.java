/*
 * Writes a track list as an M3U file, encoded in UTF-8 or windows-1250 according to the
 * constructor flag, and replaces any existing file. An #EXTM3U header comes first. Then, for each
 * track, an #EXTINF line with its duration and title is followed by its path line.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.LinkedList;

public final class M3uWriter extends PlaylistWriter {

	private boolean writeHeader = true;
	private boolean utf8 = false;

	public M3uWriter (final boolean utf8) {
		super();
		this.utf8 = utf8;
	}

	@Override
	public final boolean write (final LinkedList tracks) throws IOException {

		this.file.mkdirs();

		if (this.file.exists()) {
			this.file.delete();
		}

		FileOutputStream writer = null;

		writer = new FileOutputStream (this.file);
		final BufferedWriter bufferedWriter = new BufferedWriter (new OutputStreamWriter (writer, (this.utf8) ? Charset.forName ("UTF-8") : Charset.forName ("windows-1250")));

		try {

			if (this.writeHeader) {
				bufferedWriter.write ("#EXTM3U\n");
			}

			// The unchecked cast expects every element to be a PlaylistTrack; any other element
			// throws ClassCastException partway through the write.
			for (PlaylistTrack track: (LinkedList<PlaylistTrack>) tracks) {
				if (this.writeHeader) {
					bufferedWriter.write ("#EXTINF:" + track.duration + "," + track.title + "\n");
				}
				bufferedWriter.write (track.path + "\n");
			}

		} finally {
			// Flushing before close pushes any buffered text to the stream, even when a write has
			// thrown.
			bufferedWriter.flush();
			writer.close();
		}

		return false;

	}
}
