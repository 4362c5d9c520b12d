/*
 * Stores the release's notes text in the release's path field, replacing any earlier value.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class SetReleaseNotesListener implements EndTextElementListener{
	final ReleaseInfoParser parser;

	SetReleaseNotesListener(ReleaseInfoParser p) {
		parser = p;
	}

	public final void end(String body) {
		parser.release.path = body;
	}
};
