/*
 * Creates release.items when the release's images element opens, so AddReleaseImageListener has a
 * list to append to.
 */
package unnamed;

import android.sax.StartElementListener;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class CreateReleaseImagesListener implements StartElementListener{
	final ReleaseInfoParser parser;

	CreateReleaseImagesListener(ReleaseInfoParser p) {
		parser = p;
	}

	public final void start(Attributes attributes) {
		parser.release.items = new ArrayList(3);
	}
};
