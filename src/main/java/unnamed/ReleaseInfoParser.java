/*
 * Describes how a release response under resp/release becomes one SearchResult. The release start
 * creates the object, and the images and artists starts create its lists. The other listeners
 * store image items and artist names, put the title in the url field and the notes in the path
 * field. buildRoot clears the previous release, so a response with no release element yields null.
 */
package unnamed;

import android.sax.Element;
import android.sax.RootElement;

public final class ReleaseInfoParser implements XmlParser{
	SearchResult release;

	@Override public final Object getResult() {
		return release;
	}

	private RootElement root;
    @Override public final RootElement getRootElement() { return root; }

    @Override
    public final void buildRoot() {
        release = null;
        root = new RootElement("resp");
        Element ar = root.getChild("release");
        ar.setStartElementListener(new CreateReleaseListener(this));

        final Element im = ar.getChild("images");
        im.setStartElementListener(new CreateReleaseImagesListener(this));
        im.getChild("image").setStartElementListener(new AddReleaseImageListener(this));

        final Element artists = ar.getChild("artists");
        artists.setStartElementListener(new CreateArtistsListener(this));
        //TODO: Proper name w/splitting, ie. "Name ( Alias )" -> "Name"
        artists.getChild("artist").getChild("name").setEndTextElementListener(new AddArtistNameListener(this));
        ar.getChild("title").setEndTextElementListener(new SetReleaseTitleListener(this));
        ar.getChild("notes").setEndTextElementListener(new SetReleaseNotesListener(this));
    }

}
