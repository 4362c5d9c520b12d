/*
 * Builds and owns the grid of per-artist planes shown in the scene, and keeps the zoom state
 * shared through static fields. buildPlanes walks the filter ids, creating a RegularPlane for each
 * artist, or several when an artist spills over a row, laid out left to right and wrapping into
 * rows. It also fills a map from album id to item, and the first negative id starts a recommended
 * section under a RecommendedHeader. attachScene then adds the header, the planes and their item
 * sprites to a Scene. onScaleChanged, registered as a zoom listener at the end of buildPlanes,
 * recomputes the static zoom values and moves the viewed artist's label; release undoes the setup
 * and unregisters the tag listener.
 */
package unnamed;

import com.callevex.ptm.glscreen.camera.PlaneAction;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class IrregularPlane implements AlbumArtTagChangeListener,
    ZoomListener {
  /**
   * Zoom scales where text fading starts and ends, set in the constructor from the host scale; a
   * host scale of 1 gives 0.32 and 0.26. onScaleChanged divides by their difference.
   */
  public static float TEXT_START_ZOOM;
  public static float TEXT_END_ZOOM;
  
  /**
   * Static flag set by markDeferred and cleared by clearDeferred; while it is set, zooming below
   * TEXT_END_ZOOM resets the artist and album view.
   */
  private static boolean mDeferred = false;
  
  /**
   * Static zoom state written by onScaleChanged; resetZoom puts back exactly these starting
   * values.
   */
  public static float zoomFraction      = 0.0f;
  public static float zoomInverse       = 1.0f;
  public static float scaleA            = 1.0f;
  public static float currentZoom       = 1.0f;
  public static float scrollOffset      = 0.0f; 
  
  private float mTotalHeight = 0;
  private float mMaxWidth = 0;
  
  /**
   * Maps album id to the PlaneItem made for it. Each buildPlanes rebuilds it, getAlbumById and
   * getAlbumForTrack read it, and release nulls it.
   */
  private HashMap mAlbumsByTrack;
  private Scene mScene;

  private PlaneAction mAction;
  /**
   * Synchronized list of planes in creation order; attachScene and refreshAll read it, and release
   * sets it to null.
   */
  private List mPlanes;
  private RecommendedHeader mOverflowPlane;
  /**
   * Ids to lay out, taken from CurrentFragmentTracker at construction; when it is null,
   * buildPlanes only logs a warning.
   */
  private LinkedList mArtistIds;
  private SceneState2 mHost;
  private RenderContext mSceneTextureManager;
  /**
   * Twice the density passed in; it sets the row-wrap widths in buildPlanes.
   */
  private float mDensity;
  
  public IrregularPlane(RenderContext sceneTextureManager, PlaneAction action, SceneState2 host, float density) {
    mAction = action;
    mHost =  host;
    TEXT_START_ZOOM = 0.32f * mHost.getScale();
    TEXT_END_ZOOM = 0.26f * mHost.getScale();
    DebugLog.info("TAG", "TEXT_START_ZOOM = " + TEXT_START_ZOOM);
    DebugLog.info("TAG", "TEXT_END_ZOOM = " + TEXT_END_ZOOM);
    mPlanes = Collections.synchronizedList(new LinkedList());
    mArtistIds = CurrentFragmentTracker.getFilterIds();
    mSceneTextureManager = sceneTextureManager;
    // Registers for tag changes; only release removes this registration.
    AlbumArtManager.getInstance().addTagListener(this);
    mDensity = 2*density;
  }

  public final Scene getCurrentScene() {
    return mScene;
  }

  public final void setActivityState(Scene scene) {
    mScene = scene;
  }

  public static void resetZoom() {
    zoomFraction = 0.0f;
    zoomInverse = 1.0f;
    scaleA = 1.0f;
    currentZoom = 1.0f;
    scrollOffset = 0.0f;
    
  }

  public final void buildPlanes( final GlContext gl ) {
    if (mArtistIds != null) {
    // A row wraps once offsetX passes overflowLabelThreashold, and a plane is shrunk so that it
    // ends before labelThreashold, 100 units further on. With density 1.5, mDensity is 3, which
    // gives 350 and 450.
    final float overflowLabelThreashold = mDensity*100 + 50;
    final float labelThreashold = overflowLabelThreashold + 100;
    final int artistCount = mArtistIds.size();
    final float itemMargins = 5;
    
    float offsetX = 0;
    float offsetY = 0;
    float maxWidth = 0;
    
    /*
     * Keep all the albums along their ids in LUT id<->item
     */
    Long albumID;
    List albums;
    // Index of the separator entry; the entries after it form the recommended section
    int recommendedStart = mArtistIds.size();
    int totalTracksTemp = 0;
    mAlbumsByTrack = new HashMap();
    HashMap albumsLUT;
    Track trackTemp;
    RegularPlane plane = null;
    Album album;
    Artist artist;
    int albumStartIndex = 0;
    float labelHeight = 0.0f;
    for( int i = 0; i < artistCount; i++ ) {
      albumID = (Long) mArtistIds.get(i);
      artist = LibraryAccess.getArtist(albumID);
      if (artist != null)
      {
        DebugLog.info("@ IrregularPlane", "Processing artist >> " + artist.name + " id " + artist.id );
      }
      // Non-negative ids always become planes; a negative id becomes one only after the separator,
      // so the first negative id is the separator and takes the else branch.
      if (albumID >= 0 || recommendedStart != mArtistIds.size()) {
        plane = new RegularPlane(mAction, albumID, offsetX, offsetY );  
        albums = CurrentFragmentTracker.getAlbumsForFilter(albumID);
        
        // In the recommended section an album is kept only if some real track, one with fake equal
        // to 0, is not available locally, or if it has no real track at all (an album with no
        // tracks also counts). Its stored hasLocalTracks is corrected along the way.
        if (i >= recommendedStart) {
          LinkedList filteredAlbums = new LinkedList();
          for (Iterator iterator = albums.iterator(); iterator.hasNext();) {
            Long albumId = (Long) iterator.next();
            album = LibraryAccess.getAlbum(albumId);
            if (album == null) {
              DebugLog.error("@ IrregularPlane", "No album data for id " + albumId + ", skipping...");
              continue;
            }
            LinkedList accumulatorIds = LibraryAccess.getDatabase().getTrackIdsForAlbum(albumId);
            boolean allTracksAreNotMeta = true;
            boolean remoteTracks = false;
            boolean localTracks = false;
            for (Iterator iterator2 = accumulatorIds.iterator(); iterator2.hasNext();) {
              Long trackId = (Long) iterator2.next();
              totalTracksTemp++;
              trackTemp = LibraryAccess.getTrack(trackId);
              if (trackTemp.fake == 0)
                allTracksAreNotMeta = false;
              if (!trackTemp.availableLocally && trackTemp.fake == 0)
              {
                remoteTracks = true;
              }
              if (trackTemp.availableLocally && trackTemp.fake == 0)
              {
                localTracks = true;
              }
            }
            // The corrected flag is written both to the album in memory and to the database.
            if (localTracks != album.hasLocalTracks) {
              DebugLog.error("@ IrregularPlane", "Database inconsistency detected - "+album.name+" has local tracks list " + localTracks + " db "+ album.hasLocalTracks + " updating to list" );
              album.hasLocalTracks = localTracks;
              LibraryAccess.getDatabase().setAlbumHasLocalTracks( album.id, localTracks  );
            }
            if (remoteTracks || allTracksAreNotMeta)
            {
              filteredAlbums.add(albumId);
            }
          }
          albums = filteredAlbums;
        }
        LinkedList deferredAlbums = new LinkedList(); // We need these later
        LinkedList approvedAlbums = new LinkedList(); // These are laid out right now
        for (Iterator iterator = albums.iterator(); iterator.hasNext();) {
          Long albumId = (Long) iterator.next();
          album = LibraryAccess.getAlbum(albumId);
          if (album == null) {
            DebugLog.error("@ IrregularPlane", "No album data for id " + albumId + ", skipping..."); 
            continue;
          }
          // Albums with local tracks, any album in remote mode, and any album in the recommended
          // section are laid out now; the rest are deferred.
          if (album.hasLocalTracks || CurrentFragmentTracker.isRemoteMode() || (i > recommendedStart)) {
            approvedAlbums.add(albumId);
          }
          else
          {
            deferredAlbums.add(albumId);
          }
          
        }
        // Deferred albums go only into an artist's first plane, not into the continuation planes
        // made when the artist spills over a row.
        if (albumStartIndex == 0)
        {
          for (Iterator iterator = deferredAlbums.iterator(); iterator.hasNext();) {
            Long albumId = (Long) iterator.next();
            plane.addPendingId(albumId);
          }
        }
        int albumCountTotal = approvedAlbums.size();
        int albumCount = albumCountTotal - albumStartIndex;
        // Reduce the album count until the plane fits in the current row
        int adjustedAlbums = albumCount;
        // Drops one album at a time until the plane ends before labelThreashold. Example: offsetX
        // 0, threshold 450, 6 albums: 6 needs 630, 5 needs 420 and fits, so 5 are placed here and
        // 1 is left for the next plane. A count of 0 has width 0, so the loop stops whenever
        // offsetX is below the threshold.
        while (true) {
          float wouldTakeWidth = plane.getLabelWidth(adjustedAlbums);
          if (offsetX + wouldTakeWidth < labelThreashold) {
            break;
          }
          adjustedAlbums--;
        }
        int totalAdjustedAlbums;
        // totalAdjustedAlbums is the end index into approvedAlbums for this plane.
        if (albumCount > adjustedAlbums)
          totalAdjustedAlbums = albumStartIndex + adjustedAlbums;
        else
          totalAdjustedAlbums = approvedAlbums.size();
        for( int j = albumStartIndex; j < totalAdjustedAlbums; j++ ) {
          //add album
          albumID = (Long)approvedAlbums.get(j);
          plane.addPendingId(albumID);
        }      
        // albumStartIndex carries the resume point to the continuation plane and goes back to 0
        // once an artist is fully placed; the i-- below makes the loop visit the same artist
        // again.
        if (albumCount > adjustedAlbums)
          albumStartIndex += adjustedAlbums;
        else
          albumStartIndex = 0;
        // The remaining albums of this artist go to the next plane
        if (albumCount > adjustedAlbums)
          i--;
        // Only planes in the first row, where offsetY is 0, get dismiss().
        if (offsetY == 0)
          plane.dismiss();
        // Passes true for recommended-section planes, which makes layoutAlbums show every pending
        // album.
        albumsLUT = plane.layoutAlbums(gl, mSceneTextureManager, i >= recommendedStart);
        //Updating LUT
        mAlbumsByTrack.putAll(albumsLUT);
        mPlanes.add(plane);
        offsetX += plane.getWidth2();
        maxWidth = Math.max(maxWidth, offsetX);
        // Wraps to a new row after a plane ends past overflowLabelThreashold, unless this is the
        // last entry; the row step is the height of the plane just added.
        if( ( offsetX > (overflowLabelThreashold) && i < artistCount -1) ){
          offsetX = 0;
          offsetY += plane.getHeight2();
        }
        // Remembered for the separator branch, which places the header below the last row.
        labelHeight = plane.getHeight2();
      }
      else
      {
        DebugLog.info("TAG", "calling code");
        PlaneGenreItem.getItemWidth();
        // The recommended section starts 150 units plus the last plane height below the current
        // row, and the header is drawn 170 above that. For example, offsetY 420 and height 210
        // give 780, with the header at 610.
        offsetY = 150 + labelHeight + offsetY;
        PlaneGenreItem.getItemWidth();
        mOverflowPlane = new RecommendedHeader(offsetY - 170, gl, mSceneTextureManager);
        offsetX = 0;
        // From here on, negative ids become planes as well.
        recommendedStart = i;
      }
    }
    // Registered even when no plane was built, before the early return.
    mHost.addZoomListener(this);
    // plane stays null when no entry produced a plane; the width and height then keep their
    // earlier values.
    if( plane == null ) {
      DebugLog.warn("ErrorState", "No albums found?" );
      return;
    }
    
    // Both sizes leave out the trailing margin; the height is the last row's offset plus the last
    // plane's height.
    mMaxWidth = maxWidth - itemMargins;
    mTotalHeight = offsetY + plane.getHeight2() - itemMargins;
    
    DebugLog.info("@ IrregularPlane", "Total tracks processed while building plane: " + totalTracksTemp  );
    }
    else
    {
      DebugLog.warn("ErrorState", "mAllArtists is null, propably no SD-card?" );
    }
  }

  /**
   * Adds the recommended header first, then each plane followed by the sprites of its PlaneItem
   * children, and remembers the scene for onScaleChanged.
   */
  public final void attachScene(Scene scene) {
    if (mOverflowPlane != null)
      scene.addPlane(mOverflowPlane);
    final int totalColumns = mPlanes.size();
    for (int i = 0, isize = totalColumns; i < isize; i++) {
      PlaneCard plane = (PlaneCard) mPlanes.get(i);
      scene.addPlane(plane);
      for (int j = 0, jsize = plane.getItemCount(); j < jsize; j++) {
          final SceneItem item = plane.getItem(j);
          if (item instanceof PlaneItem) {
            scene.addTexture((Plane) ((PlaneItem)item).getSprite());
          }
      }
    }
    mScene = scene;
  }

  public static void clearDeferred() {
    mDeferred = false;
  }

  public static void markDeferred() {
    mDeferred = true;
  }

  @Override
  public final void onScaleChanged(float newScale) {
    // zoomFraction runs from 0 at TEXT_START_ZOOM to 1 at TEXT_END_ZOOM, clamped. With 0.32 and
    // 0.26, a scale of 0.29 gives 0.5, and zoomInverse is also 0.5.
    zoomFraction = Math.min(1.0f, Math.max(0.0f, (newScale - TEXT_START_ZOOM) / (TEXT_END_ZOOM - TEXT_START_ZOOM)));
    zoomInverse = Math.min(Math.max((1.0f-zoomFraction), 0.0f), 1.0f);
    // scrollOffset goes from 0 at TEXT_END_ZOOM up to 200 at TEXT_START_ZOOM and above; a scale of
    // 0.29 gives 100.
    scrollOffset = 200 * Math.min(Math.max(((newScale - TEXT_END_ZOOM) / (TEXT_START_ZOOM - TEXT_END_ZOOM)), 0.0f), 1.0f);
    IrregularPlane.currentZoom = newScale;
    // Once fully zoomed out, the scene, cast to ActivityState, gets a start x of -1.
    if(zoomInverse == 0 && mScene != null) {
      ((ActivityState)mScene).setStartX(-1);
    }
    // In deferred mode, zooming below TEXT_END_ZOOM clears the artist view, puts its label back at
    // the plane offset, hides any open album and resets the host bounds; this repeats on each such
    // change while the flag stays set.
    if (mDeferred && newScale < TEXT_END_ZOOM) {
      PlaneCard artist = mAction.getViewArtist();
      mAction.resetArtistView();
      if (artist != null)
        artist.textNode.setPosition(artist.offsetX, artist.offsetY );
      if (mAction.hasViewAlbum()) {
        mAction.hideAlbumWithMenus2();
      }
      mHost.resetBounds();
    }
    //moving header accordingly to displacement
    if( mAction.hasViewArtist() ) {
      // The viewed artist's label is lifted by scrollOffset, so it follows the zoom.
      PlaneCard artist = mAction.getViewArtist();
      artist.textNode.setPosition(artist.offsetX, artist.offsetY - scrollOffset );
    }
  }

  public final List getPlanes() {
    return mPlanes;
  }
  
  public final float getMaxWidth() {
    return mMaxWidth;
  }

  public final float getTotalHeight() {
    return mTotalHeight;
  }
  
  public final void refreshAll() {
    if( mPlanes != null ) {
      for( int i = 0, isize = mPlanes.size(); i < isize; i++ ) {
          ((PlaneCard)mPlanes.get(i)).unhighlight();
      }
    }
  }
  
  /**
   * Resolves the track, then looks up the item by the track's album id. It returns null when the
   * track is unknown or the map was never built, logging each case, and also when the album has no
   * item.
   */
  public final PlaneItem getAlbumForTrack( Long trackId ) {
    Track track = LibraryAccess.getTrack(trackId);
      PlaneItem item;
      if( track != null && mAlbumsByTrack != null ) {
        item = (PlaneItem)mAlbumsByTrack.get(track.album.id);
      } else {
        if( mAlbumsByTrack == null )
          DebugLog.error("@ IrregularPlane", "mAlbumsLUT is null!");
        else
          DebugLog.warn( "@ IrregularPlane", "Cannot find AbstractAlbum for trackId = " + (trackId != null ? trackId.longValue() : "null"));
        item = null;
      }
      return item;
  }
  
  /**
   * Keyed by album id, unlike the track-based lookup above.
   */
  public final PlaneItem getAlbumById(Long id) {
    return mAlbumsByTrack == null ? null : (PlaneItem)mAlbumsByTrack.get(id); 
  }

  /**
   * mAlbumsByTrack may be null when buildPlanes ran without ids.
   */
  public final void release() {
    // Releases each plane's items, then drops its references and unregisters from AlbumArtManager;
    // after this getPlanes returns null and both album lookups return null.
    if( mPlanes != null ) {
      for( Iterator iter = mPlanes.iterator(); iter.hasNext(); ) {
        PlaneCard plane = (PlaneCard)iter.next();
        plane.releaseItems();
      }
      mPlanes = null;
    }
    if( mAlbumsByTrack != null )
      mAlbumsByTrack.clear();
    mAlbumsByTrack = null;
    mArtistIds = null;
    mSceneTextureManager = null;
    mScene = null;
    AlbumArtManager.getInstance().removeTagListener(this);
  }

  @Override
  public final void onDatabaseTagChanged(long albumId, boolean isCurrentAlbum) {
    // Each tag change runs TagChangeTask on a new QueueThread, so the lookup and sprite refresh
    // happen off the calling thread.
    new QueueThread( new TagChangeTask(this, isCurrentAlbum, albumId), "DatabaseTagChanged" ).start();
  }
}
