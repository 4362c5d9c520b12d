/*
 * Describes, as an android.sax element tree, how an artist response under resp/artist becomes one
 * SearchResultData. The artist start listener creates the object, and the images, members and urls
 * start listeners create its lists before their item listeners append to them. buildRoot must run
 * before getRootElement is handed to a parser, and getResult is read once parsing ends.
 */
package unnamed;

import android.sax.Element;
import android.sax.RootElement;

public final class ArtistInfoParser implements XmlParser{
	SearchResultData artist;

	@Override public final Object getResult() {
		return artist;
	}

	private RootElement root;
    @Override public final RootElement getRootElement() { return root; }

    @Override
    public final void buildRoot() {
        // Clearing the previous artist means a response with no artist element yields null.
        artist = null;
        root = new RootElement("resp");
        Element ar = root.getChild("artist");
        ar.setStartElementListener(new CreateArtistListener(this));

        final Element im = ar.getChild("images");
        im.setStartElementListener(new CreateImagesListener(this));
        im.getChild("image").setStartElementListener(new AddImageListener(this));

        final Element memb = ar.getChild("members");
        memb.setStartElementListener(new CreateMembersListener(this));
        //TODO: Proper name w/splitting, ie. "Name ( Alias )" -> "Name"
        memb.getChild("name").setEndTextElementListener(new AddMemberListener(this));

        //real name is also added as a band member
        ar.getChild("realname").setEndTextElementListener(new AddRealNameListener(this));

        final Element ul = ar.getChild("urls");
        ul.setStartElementListener(new CreateUrlsListener(this));
        ul.getChild("url").setEndTextElementListener(new AddUrlListener(this));
        ar.getChild("name").setEndTextElementListener(new SetArtistNameListener(this));
    }

}
