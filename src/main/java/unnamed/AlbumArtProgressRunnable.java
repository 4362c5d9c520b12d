package unnamed;

import com.callevex.ptm.R;

/**
 * Updates the album art download progress views unless the fragment
 * has been detached.
 */
final class AlbumArtProgressRunnable implements Runnable
{
    final AlbumsFragment owner;
    private final int        progress;
    private final int               total;
    private final int          visibility;
    private final Long             albumId;

    AlbumArtProgressRunnable ( AlbumsFragment albumsFragment2 ,
            final int countDone ,
            final int countAll ,
            final Long valbumId ,
            final int newVisibility )
    {
        owner = albumsFragment2 ;
        progress = countDone ;
        total = countAll ;
        albumId = valbumId ;
        visibility = newVisibility ;
    }
    @Override
    public final void run()
    {

        // Detached fragments are skipped; the views could be stale or missing then.
        if ( !owner.isDetached ( ))
        {
            try
            {

                // Extra work to show the album we are currently downloading.
                if ( progress < total )
                {
                    // Get the album being downloaded
                    final Album album = LibraryAccess.getAlbum ( albumId ) ;

                    owner.titleInfo.setText (
                        owner.getString ( R.string.activityalbums_downloading_albumarts )
                            + " " + progress + "/"
                            + total + "\n" + "album: " + album.name ) ;
                }
            }
            catch ( final IllegalStateException e )
            {
                // IllegalStateException is ignored here
            }

                // Set layout visibility
            owner.titleInfo.setVisibility ( visibility ) ;
            owner.progressBar.setVisibility ( visibility ) ;

            // Notify the adapter should be done anyway
            owner.adapter.notifyDataSetChanged ( ) ;
        }
    }
}
