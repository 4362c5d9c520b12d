/*
 * Adds the artist's realname text to the member list.
 */
package unnamed;

import android.sax.EndTextElementListener;

import java.util.ArrayList;

final class AddRealNameListener implements EndTextElementListener{
	final ArtistInfoParser parser;

	AddRealNameListener(ArtistInfoParser p) {
		parser = p;
	}

	public final void end(String body) {
		// Creates the list when realname comes before members; CreateMembersListener then keeps
		// this list.
		if (parser.artist.members == null)
			parser.artist.members = new ArrayList(1);
		parser.artist.members.add(body);
	}
};
