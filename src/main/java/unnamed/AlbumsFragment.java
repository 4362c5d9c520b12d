package unnamed;

import android.support.v4.app.ListFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmenix.common.AutoImageView;
import com.callevex.ptm.R;
import com.callevex.ptm.fragmentMusicCatalog.MusicCatalogBrowserActivity;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * Fragment which lists albums: all of them, those of an artist
 * or those of a genre.
 *
 *
 */
public final class AlbumsFragment extends ListFragment implements
    AlbumArtProgressListener ,
    AlbumArtChangeListener ,
    AlbumArtTagChangeListener ,
    EmptyResultListener ,
    AdapterView.OnItemClickListener
{

    /* ========== ========== ========== MEMBER VARIABLES ========== ========== ========== */

    /* Used to download albumart that is missing */
    private AlbumArtAsyncDownloader   albumArtDownloader     = null    ;

    /* Adapter for albums listed in the fragment */
    AlbumAdapter                      adapter                = null    ;

    /**
     * Non-null artistName means two header rows come before the albums, shifting every list
     * position by 2.
     */
    String                            artistName             = null    ;

    /* Genre ID */
    private long                      genreId                = -1 ;

    /* Albums to show */
    private LinkedList                albums                 = null    ;

    /* Album chosen from context menu */
    private Long                      selectedAlbum          = null    ;

    /* Artist image shown in the header */
    private AutoImageView             artistIcon             = null    ;

    /* Holds time of last contextMenu build */
    private long                      contextMenuTime                  ;

    /* Mode 1 - Artist context menu
     * Mode 2 - Album context menu */
    private int                       contextMode            = 0       ;

    /* View items in layout */
    TextView                          titleInfo                        ;
    ProgressBar                       progressBar                      ;

    /* ========== ========== ========== PUBLIC METHODS ========== ========== ========== */

    @Override
    public final View onCreateView (
        final LayoutInflater inflater ,
        final ViewGroup container ,
        final Bundle savedInstanceState )
    {
        // Inflate the layout for this fragment
        return inflater.inflate (
            R.layout.activity_albums ,
            container ,
            false ) ;
    }

    @Override
    public final void onCreate ( final Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState ) ;

        // Read the arguments
        final Bundle arguments = getArguments ( ) ;

        if ( arguments != null )
        {
            this.artistName = arguments.getString ( "artist_name" ) ;
            // An artist name takes priority; the genre id is only used when no artist is given.
            this.genreId = arguments.getLong ( "genreid_id" , -1 ) ;
        }
    }

    @Override
    public final void onActivityCreated ( final Bundle savedInstanceState )
    {
        super.onActivityCreated ( savedInstanceState ) ;

        // Albums must be loaded before the adapter is created below.
        this.loadAlbums ( ) ;

        // Add the header only when
        // an artist's library is being shown
        if ( this.artistName != null )
        {
            final ListView view = this.getListView ( ) ;

            // Add the artist name header
            view.addHeaderView (
                this.getActivity ( )
                    .getLayoutInflater ( )
                    .inflate (
                        R.layout.header_artist_list ,
                        null ) ) ;

            // Add the 'Play all' button header
            final View button =
                this.getActivity ( )
                    .getLayoutInflater ( )
                    .inflate (
                        R.layout.header_playall ,
                        null ) ;
            view.addHeaderView ( button ) ;

            ( (RelativeLayout) button.findViewById ( R.id.playall_btn ) )
                .setOnClickListener ( new PlayAllClickListener ( this ) ) ;




            // Initialize artist icon
            this.artistIcon =
                (AutoImageView) view.findViewById ( R.id.artist_icon ) ;

            // Set the artist name
            ( (TextView) view.findViewById ( R.id.artist_name ) )
                .setText
                (
                 PolishCharMapper.mapPolishChars ( this.artistName )
                ) ;


            // Load is downloading artworks are enabled
            final SharedPreferences sharedPref =
                PreferenceManager.getDefaultSharedPreferences (
                    this.getActivity ( ) ) ;

            // The artist image is only loaded when auto-download of artist images is enabled;
            // otherwise the icon is hidden.
            if (
                sharedPref.getBoolean (
                    this.getString (
                        R.string.pref_autodownload_missing_artists ) ,
                    false ) )
            {
                final String url =
                    ArtistManager.getInstance ( ).getArtistImage (
                        this.getActivity ( ) ,
                        this.artistName ,
                        true ) ;

                // Set the icon
                if ( url != null )
                {
                    // The returned value is a file path, so a file URL is built from it.
                    this.artistIcon.setImageUrl ( "file:/" + url ) ;
                }
            }
            else
            {
                this.artistIcon.setVisibility ( View.GONE ) ;
            }

            // Start listening for changes
            // in the artwork database
            ArtistManager.getInstance ( ).addListener ( this ) ;
        }

        // Load the list adapter
        this.adapter = new AlbumAdapter ( this.getActivity ( ) , this.albums ) ;
        this.setListAdapter ( this.adapter ) ;

        // Init the list click listener
        this.getListView ( ).setOnItemClickListener ( this ) ;

        // Initialize static items
        this.titleInfo =
            (TextView) this.getActivity ( ).findViewById ( R.id.albums_progress_info ) ;

        this.progressBar =
            (ProgressBar) this.getActivity ( ).findViewById ( R.id.albums_progress_progressbar ) ;

        // Get the albumart downloader
        this.albumArtDownloader =
            AlbumArtAsyncDownloader.getInstance ( ) ;
        // The downloader is shared, so this fragment takes over its progress listener and clears
        // it in onDestroy.
        this.albumArtDownloader.setProgressListener ( this ) ;

        // Load preferences
        final SharedPreferences sharedPref =
            PreferenceManager.getDefaultSharedPreferences (
                this.getActivity ( ) ) ;

        // If the downloading is enabled
        if (
            sharedPref.getBoolean (
                this.getString (
                    R.string.pref_autodownload_missing_albumarts ) ,
                false ) )
        {
            // Start the downloader
            this.albumArtDownloader.start (
                this.getActivity ( ) ,
                this ) ;
        }

        // Register context menu
        this.registerForContextMenu ( this.getListView ( ) ) ;

        // These listeners keep the fragment referenced until onDestroy removes them.
        AlbumArtManager.getInstance ( ).addChangeListener ( this ) ;
        AlbumArtManager.getInstance ( ).addTagListener ( this ) ;
    }

    /**
     * Loads the album array.
     */
    private void loadAlbums ( )
    {
        // Initialize the lits
        this.albums = new LinkedList ( ) ;

        // Fetched every time, but used only when neither artist nor genre is set.
        final LinkedList allAlbums = LibraryAccess.getDatabase ( ).getLocalAlbumIds ( ) ;

        if ( this.artistName != null )
        {
            // Show the albums by an artist

            // Find the artist ID
            final Long artistId =
                LibraryAccess.getDatabase ( ).getArtistIdByName ( this.artistName ) ;

            // An unknown artist leaves the list empty.
            if ( artistId != null )
            {
                // Get all albums by that artist
                this.albums =
                    LibraryAccess.getDatabase ( ).getLocalAlbumIdsOfArtist ( artistId.longValue ( ) ) ;
            }
        }
        else
        {
            if ( this.genreId != -1 )
            {
                // Get all albums of a genre
                this.albums =
                        LibraryAccess.getDatabase ( ).getLocalAlbumIdsByGenre ( Long.valueOf ( this.genreId ) ) ;
            }
            else
            {
                // All albums
                this.albums = allAlbums ;
            }
        }
    }

    @Override
    public final void onDestroy ( )
    {
        super.onDestroy ( ) ;

        // Remove the listener
        if ( this.albumArtDownloader != null )
        {
            this.albumArtDownloader.setProgressListener ( null ) ;
        }

        AlbumArtManager.getInstance ( ).removeChangeListener ( this ) ;
        AlbumArtManager.getInstance ( ).removeTagListener ( this ) ;

        if ( this.artistName != null )
        {
            ArtistManager.getInstance ( ).removeListener ( this ) ;
        }
    }

    @Override
    public final void onItemClick (
        final AdapterView parent ,
        final View container ,
        final int position ,
        final long id )
    {
        // Check if this is the header clicked
        if ( artistName != null && position == 0 )
        {
            // Trigger the context menu
            this.getActivity ( ).openContextMenu ( container ) ;
        }
        else if ( this.artistName != null && position == 1 )
        {
            // The 'Play all' button has been clicked
        }
        else
        {
            // Subtracts the two header rows in artist mode, e.g. list position 3 is album index 1.
            final int realPosition =
                this.artistName != null ?
                    position - 2 :
                        position ;

            // If any albums exist
            if (
                realPosition >= 0 &&
                realPosition < this.albums.size ( ) )
            {
                // Open a tracks tab
                // with this albums track list
                final Intent intent =
                    new Intent ( this.getActivity ( ) , MusicCatalogBrowserActivity.class ) ;
                // Value 5 chooses which browser page the activity opens; the album id is passed
                // with it.
                intent.putExtra ( MusicCatalogBrowserActivity.browserDataExtra , 5 ) ;
                intent.putExtra ( "albumID" , (Serializable) this.albums.get ( realPosition ) ) ;
                this.startActivity ( intent ) ;
            }
            else {
                Logger.warn ( "FragmentAlbums" , "OnItemClick OutOfBound: pos == " + realPosition
                        + " size = " + albums.size() ) ;
            }
        }
    }

    @Override
    public final void onCreateContextMenu ( final ContextMenu menu , final View v , final ContextMenu.ContextMenuInfo menuInfo1 )
    {
        super.onCreateContextMenu ( menu , v , menuInfo1 ) ;

    // Thread CPU time is used as a stamp, not wall time; it is stored in the shared
    // PlaybackPosition so that onContextItemSelected can tell whether the last built menu came
    // from this fragment.
    contextMenuTime = SystemClock.currentThreadTimeMillis ( ) ;
        PlaybackPosition.getInstance ( ).setPosition ( contextMenuTime ) ;

        /* We receive the Adapter Context Menu info - the row Id of long
         * selected is stored in the AdapterContextMenuInfo */

        final AdapterView.AdapterContextMenuInfo menuInfo =
            (AdapterView.AdapterContextMenuInfo) menuInfo1 ;

        if ( menuInfo != null )
        {
            final int position = menuInfo.position ;

            if ( this.artistName != null && position == 0 )
            {
                // Artist selected
                this.contextMode = 1 ;

                // Get artist ID
                final Long artistId =
                    LibraryAccess.getDatabase ( ).getArtistIdByName ( this.artistName ) ;

            // Build the contextMenu from an artistId since it is an artist
            ArtistContextMenuHelper.buildContextMenu ( this.getActivity ( ) ,
                    menu ,
                    artistId ) ;
            }
            else if ( this.artistName != null && position == 1 )
            {
                // The 'Play all' button has been clicked
                this.contextMode = 0 ;
                // No menu for the Play all row; mode 0 makes a later selection do nothing.
                return ;
            }
            else
            {
                // Same header offset as onItemClick.
                final int realPosition =
                    this.artistName != null ?
                        position - 2 :
                            position ;

                if ( realPosition >= 0 && realPosition < albums.size ( ) )
                {
                    // Album selected
                    this.contextMode = 2 ;

                    // Get the album ID
                    this.selectedAlbum = (Long) albums.get ( realPosition ) ;

                    // Build the contextMenu from an albumId since it is an album
                    AlbumContextMenuHelper.buildContextMenu(this.getActivity(), menu, this.selectedAlbum);
                }
                else {
                    Logger.warn ( "FragmentAlbums" , "onCreateContextMenu OutOfBound: pos == "
                            + realPosition + " size = " + albums.size() ) ;
                    return;
                }
            }

            Logger.debug ( "FragmentAlbums" , "contextMenu created" ) ;
        }
        else
        {
            Logger.warn ( "FragmentAlbums" , "contextMenu info == null" ) ;
        }
    }

    @Override
    public final boolean onContextItemSelected ( final MenuItem item )
    {
        boolean result = false ;

        // Every fragment sees context selections, so only the one whose stamp matches the last
        // built menu handles it.
        if ( PlaybackPosition.getInstance ( ).getPosition ( ) == this.contextMenuTime )
        {
            Logger.debug ( "FragmentAlbums" , "contextMenu selected: " + item.getItemId ( ) ) ;

            if ( this.contextMode == 2 && this.selectedAlbum != null )
            {
                result =
                    AlbumContextMenuHelper.onContextItemSelected (
                        this.getActivity ( ) ,
                        item ,
                        this.selectedAlbum ,
                        null ) ;
            }
            else if ( this.contextMode == 1 )
            {
                // Looked up again because only the name, not the id, is kept for the artist mode.
                final Long artistId =
                    LibraryAccess.getDatabase ( ).getArtistIdByName ( this.artistName ) ;

                if ( artistId != null &&
                    item != null )
                {
                    result =
                        ArtistContextMenuHelper.onContextItemSelected (
                            this.getActivity ( ) ,
                            item ,
                            artistId ) ;
                }
            }
        }

        return result ;
    }

    @Override
    public final void
            onActivityResult ( final int requestCode , final int resultCode , final Intent data )
    {
        // Refreshes rows after a started activity returns, since it may have changed album data.
        adapter.notifyDataSetChanged ( ) ;

        super.onActivityResult ( requestCode , resultCode , data ) ;
    }

    @Override
    public final void onProgressChanged (
        final int countDone ,
        final int countAll ,
        final Long albumId )
    {
        // Progress views are visible while downloading, hidden afterwards
        final int reduction = countDone < countAll ? 0 : 8 ;

        // Do it in ui thread
        if ( this.progressBar != null && this.titleInfo != null && this.getView ( ) != null )
        {
            // The callback can come from a worker thread, so the update goes through the list
            // view's handler; without a view or a handler, because the view is destroyed or not
            // attached, the update is dropped.
            final Handler handler = this.getListView().getHandler();

            if ( handler != null )
            {
                handler.post(new AlbumArtProgressRunnable ( this , countDone , countAll, albumId, reduction ));
            }
        }
    }

    /**
     * Callback from the AlbumArtManager
     */
    @Override
    public final void onDatabaseChanged ( )
    {
        // Check if the activity and the view are initialized
        if ( this.getActivity ( ) != null && this.getView ( ) != null )
        {
            // Load the albums
            loadAlbums ( ) ;

            // Save the scroll state
            final Parcelable savedState =
                getListView ( ).onSaveInstanceState ( ) ;

            // Reload the adapter
            this.adapter = new AlbumAdapter ( this.getActivity ( ) , this.albums ) ;
            this.setListAdapter ( this.adapter ) ;

            // Restore the scroll state
            getListView ( ).onRestoreInstanceState ( savedState ) ;
        }
    }

    /**
     * Callback from artwork manager
     */
    @Override
    public final void onNoResults ( )
    {
        // Load the url of the localArtist art
        final String url =
            ArtistManager.getInstance ( )
                .getArtistImage ( this.getActivity ( ) , this.artistName , false ) ;

        // Set the url of the artist artwork
        if ( url != null )
        {
            // Load the image
            this.artistIcon.setImageUrl ( "file:/" + url ) ;
        }
        else
        {
            // Reset the artist image
            this.artistIcon.setImageUrl ( (String) null ) ;
        }
    }

    @Override
    public final void onDatabaseTagChanged (
        final long albumId ,
        final boolean result )
    {
        // Only a successful tag change redraws the list.
        if ( result )
        {
            this.adapter.notifyDataSetChanged ( ) ;
        }
    }

}
