package unnamed;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.callevex.ptm.R;
import com.callevex.ptm.fragmentMusicCatalog.MusicCatalogPagerActivity;

import java.util.ArrayList;

/**
 * Page view adapter for music library paging
 * User can choose the content in the preferences.
 *
 */
public final class CatalogPagerAdapter extends FragmentPagerAdapter implements PageTitleProvider
{
    private Context context ;
        // Page types
    private final static int [ ] PAGE_TYPES =
    {
        1 , 2 , 3 , 4 , 5 , 6
    } ;

    private int [ ] pageTypes = null ;
    private Fragment [ ] fragments = null ;
    private MusicCatalogPagerActivity activity = null ;

    /**
     * Constructor for the adapter.
     * @param fm Fragment manager
     * @param activity The pager activity
     */
    public CatalogPagerAdapter (
        final FragmentManager fm ,
        final MusicCatalogPagerActivity activity )
    {
        super ( fm ) ;

        this.context      = activity.getApplicationContext ( )          ;
        this.activity     = activity                                    ;
        this.loadPageTypes  ( )                                         ;
    }

    /**
     * Only rebuilds the type and fragment arrays; the pager itself still has to be told the data
     * changed.
     */
    public final void refresh ( )
    {
        this.loadPageTypes ( ) ;
    }

    /**
     * Creates the fragment of the page at position and stores it.
     */
    @Override
    public final Fragment getItem ( final int position )
    {
        // Each type number must match one case below; any other type yields a null fragment.
        final int type = this.pageTypes [ position ] ;
        final Fragment [ ] frags = this.fragments ;
        Fragment result = null ;

        switch ( type )
        {
            case 0:
            {
                result = new MusicLibraryFragment ( activity ) ;
                break ;
            }
            case 1:
            {
                result = new ArtistsFragment ( ) ;
                break ;
            }
            case 2:
            {
                result = new AlbumsFragment ( ) ;
                break ;
            }
            case 3:
            {
                result = new PlaylistsFragment ( ) ;
                break ;
            }
            case 4:
            {
                result = new GenresFragment ( ) ;
                break ;
            }
            case 5:
            {
                result = new TracksFragment ( ) ;
                break ;
            }
            case 6:
            {
                result = new FileBrowserFragment ( ) ;
                break ;
            }

        }



        // Remembers the created fragment so getFragment can return it; the cache is replaced when
        // the types are reloaded.
        frags [ position ] = result ;

        return frags [ position ] ;
    }

    /**
     * @return the number of pages to display
     */
    @Override
    public final int getCount ( )
    {
        return this.pageTypes.length ;
    }

    /**
     * @param index The type of page to search.
     * @return the position of 'index' in the array of active page types
     */
    public final int indexOfPageType ( final int index )
    {
        // The result
        int result = -1 ;

        // Perform the search only if there is something to search in
        if ( this.pageTypes != null )
        {
            int i ;

            // Go through the types array
            // and find the required type
            for ( i = 0 ; i < this.pageTypes.length ; i++ )
            {
                // Set the result and break if the page is found
                if ( this.pageTypes [ i ] == index ) {
                        result = i ;
                        break ;
                    }
            }
        }

        return result ;
    }

    /**
     * Loads the page types from preferences and sets the page array.
     */
    private void loadPageTypes ( )
    {
        // The list containing active page type numbers.
        // Always the first page is the launcher page.
        final ArrayList < Integer > typeList = new ArrayList < Integer > ( ) ;
        // Type 0 is always at position 0, so the pager never has zero pages.
        typeList.add ( 0 ) ;

        // Load preferences
        final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences ( this.context ) ;
        // The preference is a space-separated flag list such as "1 0 1 1 0 0", which here enables
        // artists, playlists and genres.
        final String [ ] enabledPages =
            prefs.getString (
                this.context.getString ( R.string.filebrowser_pref_pagerContentList ) ,
                "" )
                .split ( " " ) ;

        // Check the preference format
        if ( enabledPages.length == PAGE_TYPES.length )
        {
            int i ;

            // Add enabled pages to list
            for ( i = 0 ; i < enabledPages.length ; i++ )
            {
                // Only the exact flag "1" enables a page; any other value disables it.
                if ( enabledPages [ i ].equals ( "1" ) )
                {
                    typeList.add ( PAGE_TYPES [ i ] ) ;
                }
            }
        }
        else
        {
            // Default preference string; it is not stored
            final StringBuilder builder = new StringBuilder ( ) ;
            int i ;

            for ( i = 0 ; i < PAGE_TYPES.length ; i++ )
            {
                builder.append ( "0 " ) ;
            }
        }

        // Create the pageTypes array
        this.pageTypes = new int [ typeList.size ( ) ] ;
        int i ;
        // Fill the array with integer values from the list
        for ( i = 0 ; i < this.pageTypes.length ; i++ )
        {
            this.pageTypes [ i ] = typeList.get ( i ).intValue ( ) ;
        }

        // Create array to hold fragments of pages
        this.fragments = new Fragment [ typeList.size ( ) ] ;

    }

    /**
     * Returns the titles that will be shown on the pager index.
     * @param position Get the title of the page at position
     * @return the title of the page in position 'position' in the array
     * of active pages
     */
    @Override
    public final String getPageTitle ( final int position )
    {
        String title = null ;

        // Titles must use the same type numbers as getItem.
        switch ( this.pageTypes [ position ] )
        {
            case 0:
            {
                title = this.context.getString ( R.string.title_categories ) ;
                break ;
            }
            case 1:
            {
                title = this.context.getString ( R.string.title_artists ) ;
                break ;
            }
            case 2:
            {
                title = this.context.getString ( R.string.title_albums ) ;
                break ;
            }
            case 3:
            {
                title = this.context.getString ( R.string.title_playlists ) ;
                break ;
            }
            case 4:
            {
                title = this.context.getString ( R.string.title_genres ) ;
                break ;
            }
            case 5:
            {
                title = this.context.getString ( R.string.title_category_all ) ;
                break ;
            }
            case 6:
            {
                title =
                    this.context.getString (
                        R.string.activitylibrarymusic_category_sdcard ) ;
                break ;
            }
        }

        // Show NULL as page title if error occurred
        if ( title == null )
        {
            title = "NULL" ;
        }

        return title ;
    }

    /**
     * Gets the fragment of the page at position
     * @param position The position of the fragment
     * @return fragment at position 'position'
     */
    public final Fragment getFragment ( final int position )
    {
        Fragment result = null ;
        if ( this.fragments != null )
        {
            result = this.fragments [ position ] ;
        }
        return result ;
    }

    /**
     * Get the page type of page at 'position'
     * @param position Position of the page
     * @return Page type
     */
    public final int getPageType ( final int position )
    {
        return this.pageTypes [ position ] ;
    }
}
