/*
 * Base class for playlist readers: call setFile before parse, which reads that file into tracks.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

public abstract class PlaylistParser {
	
	protected java.io.File file;
	final void setFile (final File file) { this.file = file; }
	
	public abstract LinkedList parse() throws IOException;
	
}
