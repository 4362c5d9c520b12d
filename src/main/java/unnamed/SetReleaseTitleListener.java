/*
 * Stores the release's title text in the release's url field, replacing any earlier value.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class SetReleaseTitleListener implements EndTextElementListener{
	final ReleaseInfoParser parser;

	SetReleaseTitleListener(ReleaseInfoParser p) {
		parser = p;
	}

	public final void end(String body) {
		parser.release.url = body;
	}
};
