/*
 * Keeps the library's current filter, which is an artist or genre schema plus a remote/local flag,
 * in static state and answers filter queries from it. getFilterIds lists the filter entries,
 * getFilterName names one, and both album and track queries go through loadFilterItems, which
 * reads LibraryAccess's database and mixes in remote albums as recommendations under per-filter
 * limits. The two id caches are filled by getFilterIds and read by loadFilterItems, which rebuilds
 * them itself if they are still null. setFilter changes the mode for all later calls, and any
 * schema other than artist or genre throws UnsupportedOperationException.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.callevex.ptm.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

/* Holds the current filter mode (used for filtering) */
public final class CurrentFragmentTracker
{
  /**
   * Until setFilter is called, queries run in local artist mode.
   */
  private static boolean remoteMode = false;
  private static Class filterClass = ArtistSchema.class;
  /* Cached ids checked in remote genre mode */
  protected static HashSet trackIdCache;
  /* Cached album remote ids checked for artist recommendations */
  protected static HashSet albumIdCache;

  public static Class getFilterClass()
  {
    return CurrentFragmentTracker.filterClass;
  }

  public static boolean isRemoteMode()
  {
    return CurrentFragmentTracker.remoteMode;
  }

  /**
   * The class is not checked here; an unsupported one only fails with
   * UnsupportedOperationException on the next query.
   */
  public static void setFilter(Class fd, boolean mode)
  {
    filterClass = fd;
    remoteMode = mode;
  }

  /*
   * For specified filter id & mode - return list of albums (do not forget
   * remote ones!)
   */
  public static LinkedList getAlbumsForFilter(Long filterId)
  {
    return loadFilterItems(filterId, remoteMode);
  }

  /*
   * For specified filter id & mode - return list of tracks (do not forget
   * remote ones!)
   */
  public static LinkedList getTracksForFilter(Long filterId)
  {
    // Yields exactly what getAlbumsForFilter yields for the same id and mode.
    return loadFilterItems(filterId, remoteMode);
  }

  /**
   * filterId must be non-null, since it is unboxed right away.
   */
  private static LinkedList loadFilterItems(Long filterId, boolean mode)
  {
    LinkedList items = new LinkedList();

    // Negative ids, such as the -1 marker getFilterIds puts before artist recommendations, give an
    // empty list.
    if (0 > filterId.longValue())
    {
      return items;
    }
    else if (filterClass == ArtistSchema.class)
    {
    	
    	
      if (mode)
      {
        items = LibraryAccess.getDatabase().getAlbumIdsByArtist(filterId.longValue(), mode);
      }
      else
      {
        items = LibraryAccess.getDatabase().getLocalAlbumIdsByArtist(filterId);
        
        // An artist with no local albums is treated as a recommended artist. At most two of its
        // remote albums are listed, and each only if it has no local tracks and its remote id is
        // in albumIdCache.
        if (items.size() == 0)
        {
        	final Artist artist = LibraryAccess.getArtist(filterId);
        	
        	if (artist != null)
		   {
	         DebugLog.debug("FilterMode", "Albums for artist == 0, assuming it's a recommendation -> " + artist.name + " rid " + artist.remoteId);
    		   
	         // albumIdCache is normally filled by getFilterIds; if it is still null, it is built
	         // here from the same recommendation remote ids.
	         if (null == albumIdCache)
	         {
	           DebugLog.debug("FilterMode","Cache is null, this should never happen,"+"taking countermeasures");
	           final LibraryDatabase db = ((LibraryDatabase)LibraryAccess.getDatabase());
	
	           albumIdCache = new HashSet();
	           albumIdCache.addAll(db.getRecommendationRemoteIds());
	         }
	
	         /* Load remote albums of the artist */
	         final LinkedList remoteItems = LibraryAccess.getDatabase().getAlbumIdsByArtist(filterId.longValue(), true);
	         final int maxRecommendationsPerArtist = 2;
	         int added = 0;
	         
	         DebugLog.debug("FilterMode", "Getting remote albums for artist, size = " + remoteItems.size());
	         
	         for (Iterator iter = remoteItems.iterator(); iter.hasNext();)
	         {
	        	 // The count is checked before next(), so the loop stops right after two matches;
	        	 // for example, remote albums A, B and C that all qualify give [A, B].
	        	 if (added >= maxRecommendationsPerArtist)
	        	 {
	        		 break;
	        	 }
	        	 
	        	 final Long albumId = (Long)iter.next();
	        	 final Album album = LibraryAccess.getAlbum(albumId);
	        	 DebugLog.debug("FilterMode", "Processing album as potential recommendation " + album.name + " rid " + album.remoteId + " local "+album.hasLocalTracks);

	        	 if (!album.hasLocalTracks && albumIdCache.contains(album.remoteId))
	        	 {
		        	 added++;
		        	 items.add(albumId);
	        	 }
	         }
    		}
        	else
        	{
        		// When the artist lookup fails, the error is logged with a printed stack trace and
        		// the empty list is returned.
        		DebugLog.error("FilterMode", "getAlbumsForFilter with invalid filterId"+filterId + " printing stack trace and continuing");
        		
        		final Exception exception = new Exception();
          	exception.fillInStackTrace();
          	exception.printStackTrace();
          }
        }
        else
        {
      	  // An artist with local albums gets remote albums without local tracks appended after the
      	  // local ones. This happens only when ExtraAlbumDownloader's album limit is positive and
      	  // the recommendations preference is on, which it is by default.
      	  ExtraAlbumDownloader downloader = ExtraAlbumDownloader.getInstance();
          /* Only if we are not hit by download limits */
          final Context context = LibraryAccess.getDatabase().getContext();
          final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

          if (downloader.getAlbumLimit() > 0 && settings.getBoolean(context.getString(R.string.pref_recommendations_enable_key), true))
          {
            final LinkedList remoteItems = LibraryAccess.getDatabase().getAlbumIdsByArtist(filterId.longValue(), true);
            int limit = downloader.getAlbumLimit();
            
            for (Iterator iter = remoteItems.iterator(); iter.hasNext();)
            {
          	  final Long albumId = (Long)iter.next();
          	  
          	  // limit drops by one for each album added; for example, with limit 2 and remote
          	  // albums L (has local tracks), X, Y, Z, the list gains X and Y.
          	  if (limit <= 0)
          	  {
          		  break;
          	  }
          	  
          	  final Album album = LibraryAccess.getAlbum(albumId);
          	  
          	  if (!album.hasLocalTracks)
          	  {
          		  items.add(albumId);
          		  limit--;
          	  }
            }
      	    }
        }
      }
    }
    else if (filterClass == GenreSchema.class)
    {
      if (mode)
      {
        // trackIdCache holds the ids from getAlbumDownloadIds and is built here if getFilterIds
        // has not filled it yet.
        if (null == trackIdCache)
        {
          trackIdCache = new HashSet();
          LibraryDatabase db = ((LibraryDatabase)LibraryAccess.getDatabase());
          trackIdCache.addAll(db.getAlbumDownloadIds());
        }

        /* Order by date remote added */
        final LinkedList allItems = LibraryAccess.getDatabase().getAlbumIdsByGenre(filterId.longValue(), "date_added DESC", mode);
        
        final int maxRecommendationsPerGenre = 2;
        int added = 0;
        
        items = new LinkedList();
        for (Iterator iter = allItems.iterator(); iter.hasNext();)
        {
        	Long album = (Long)iter.next();
        	
        	if (added == maxRecommendationsPerGenre)
        	{
        		break;
        	}
        	
        	if (trackIdCache.contains(album))
        	{
        		added++; 
            items.add(album);
        	}
        }
        LibraryDatabase db = ((LibraryDatabase)LibraryAccess.getDatabase());
        // The entry from getOrCreateMoreAlbum is always appended last, even when no album matched,
        // so a remote genre list is never empty.
        items.add(db.getOrCreateMoreAlbum(filterId.longValue()));
      }
      else
      {
        items = LibraryAccess.getDatabase().getLocalAlbumIdsByGenre(filterId);
      }
    }
    else
    {
      throw new UnsupportedOperationException(filterClass.toString() + " : Not yet implemented!");
    }

    return items;
  }

  /*
   * For current mode - return list of filtering items (artists / genres etc...)
   */
  public static LinkedList getFilterIds()
  {
    LinkedList ids = new LinkedList();
    // mode is a copy of remoteMode and is only read in the genre branch.
    boolean mode = remoteMode;

    if (filterClass == ArtistSchema.class)
    {
      if (remoteMode)
      {
        ids = LibraryAccess.getDatabase().getArtistIds("name", true);
      }
      else
      {
        ids = LibraryAccess.getDatabase().getLocalArtistIds();
        
        // Artist recommendations are appended only in local artist mode, and only when the
        // recommendation limit is enabled.
        if (ArtistRecommendationDownloader.getInstance().isLimitEnabled())
        {
          final int maxRecommendations = ArtistRecommendationDownloader.getInstance().getRecommendationLimit();
          final LibraryDatabase db = ((LibraryDatabase)LibraryAccess.getDatabase());
          /* Load artist recommendations & create dynamic entries */
          LinkedList list = db.getArtistRecommendations();

          if (list.size() > 0)
          {
            // The -1 marker is added whenever the recommendation list is non-empty, even if none
            // of its artists resolve later.
            ids.add(new Long(-1));
          }

          // Rebuilt on every call, so later loadFilterItems calls check against the current
          // recommendation remote ids.
          albumIdCache = new HashSet();
          albumIdCache.addAll(db.getRecommendationRemoteIds());

          int added = 0;
          for (Iterator iter = list.iterator(); iter.hasNext();)
          {
            ArtistRecommendation recommendation = (ArtistRecommendation)iter.next();
            // Only resolved artists count toward the limit; for example, with limit 2 and
            // recommendations R1 (unknown), R2 and R3, R1 is logged and skipped, and R2 and R3 are
            // added.
            if (added >= maxRecommendations)
            {
              break;
            }

            final Long artistId = db.getArtistIdByRemoteId(recommendation.remoteId);

            if (null != artistId)
            {
              added++;
              final Artist artist = db.getArtist(artistId);
              DebugLog.debug("FilterMode", "Adding artist recommendation to filter -> " + artist.name + " rid " + artist.remoteId);
              ids.add(artistId);
            }
            else
            {
              DebugLog.error("FilterMode", "Artist recommendation for rid "+recommendation.remoteId+" doesn't exist!");
            }
          }
        }
      }
    }
    else if (filterClass == GenreSchema.class)
    {
      if (mode)
      {
        ids = new LinkedList();
        final LibraryDatabase db = ((LibraryDatabase)LibraryAccess.getDatabase());

        // Remote genre mode lists only downloaded genres that still exist and have a remote id; it
        // also refreshes trackIdCache for loadFilterItems.
        for (Iterator iter = db.getGenreDownloadIds().iterator(); iter.hasNext();)
        {
          final Long genreId = (Long)iter.next();
          Genre genre = LibraryAccess.getGenre(genreId);
          if (null != genre && null != genre.remoteId)
          {
            ids.add(genreId);
          }
        }
        /* Load track id's for given genre ids */
        trackIdCache = new HashSet();
        trackIdCache.addAll(db.getAlbumDownloadIds());
      }
      else
      {
        ids = LibraryAccess.getDatabase().getLocalGenreIds();
      }
    }
    else
    {
      throw new UnsupportedOperationException(filterClass.toString() + " : Not yet implemented!");
    }

    return ids;
  }

  /*
   * For given filterId - return filtering item name.
   */
  public static String getFilterName(Long filterId)
  {
    // Unknown ids are logged as errors and give an empty name.
    String name = "";

    if (filterClass == ArtistSchema.class)
    {
      final Artist item = LibraryAccess.getArtist(filterId);
      
      if (item == null)
      {
        DebugLog.error("FilterMode", "filterId is wrong >> "+filterId);
        name = "";
      }
      else
      {
        name = item.name;
      }
    }
    else if (filterClass == GenreSchema.class)
    {
      final Genre item = LibraryAccess.getGenre(filterId);
      
      if (null == item)
      {
        DebugLog.error("FilterMode", "filterId is wrong >> "+filterId);
        name = "";
      }
      else
      {
        name = item.name;
      }
    }
    else
    {
      throw new UnsupportedOperationException(filterClass.toString() + " : Not yet implemented!");
    }

    return name;
  }

}
