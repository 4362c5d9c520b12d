/*
 * Creates the member list when members opens. If realname came first, it keeps the list that
 * AddRealNameListener already made with that name.
 */
package unnamed;

import android.sax.StartElementListener;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class CreateMembersListener implements StartElementListener{
	final ArtistInfoParser parser;

	CreateMembersListener(ArtistInfoParser p) {
		parser = p;
	}

	public final void start(Attributes attributes) {
		if (parser.artist.members == null) parser.artist.members = new ArrayList(2);
	}
};
