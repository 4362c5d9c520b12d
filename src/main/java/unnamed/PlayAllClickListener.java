package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.callevex.ptm.glscreen.Main;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Queues every album of the fragment's artist and opens the main screen.
 */
final class PlayAllClickListener implements View.OnClickListener {
    final AlbumsFragment fragment;

    PlayAllClickListener(AlbumsFragment albumsFragment) {
        fragment = albumsFragment;
    }

    @Override
    public final void onClick(final View v)
    {
        final Long artistId =
                LibraryAccess.getDatabase().getArtistIdByName(fragment.artistName);

        final Context context = fragment.getActivity();
        // The artist lookup also makes sure the artist still exists before albums are fetched.
        final Artist artist  = LibraryAccess.getArtist(artistId);
        if(context != null && artist != null)
        {
            //Get a list of all albums
            final LinkedList albumList =
                    LibraryAccess.getDatabase().getLocalAlbumIdsOfArtist(artistId.longValue());
            if(albumList != null && albumList.size() >  0 )
            {
                //Replace the queue with the first album
                MusicQueueProvider.getInstance().playSongNow(
                        (Long)albumList.get(0));
                //Add the remaining albums to the queue
                final Iterator iterator = albumList.iterator();
                // Skips the first album, which has already been queued.
                iterator.next();
                while(iterator.hasNext())
                {
                    // Each insert goes at the current spot, so the order of later albums depends
                    // on how insertAtCurrentById places items.
                    MusicQueueProvider.getInstance().insertAtCurrentById(
                            (Long)iterator.next());
                }

                //Start the Main activity so that the user
                // sees the current queue changing
                final Intent intent = new Intent(context,Main.class);
                context.startActivity(intent);
            }
        }
    }
}
