/*
 * Appends each member name text to artist.members, which CreateMembersListener or
 * AddRealNameListener created earlier.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class AddMemberListener implements EndTextElementListener{
	final ArtistInfoParser parser;

	AddMemberListener(ArtistInfoParser p) {
		parser = p;
	}

	public final void end(String body) {
		parser.artist.members.add(body);
	}
};
