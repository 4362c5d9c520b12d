/*
 * Creates the release's entries list when its artists element opens, before any artist names are
 * appended.
 */
package unnamed;

import android.sax.StartElementListener;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class CreateArtistsListener implements StartElementListener{
	final ReleaseInfoParser parser;

	CreateArtistsListener(ReleaseInfoParser p) {
		parser = p;
	}

	public final void start(Attributes attributes) {
		parser.release.entries = new ArrayList(1);
	}
};
