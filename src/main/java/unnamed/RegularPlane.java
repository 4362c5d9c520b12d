/*
 * A plane of album items for one artist. layoutAlbums turns the pending ids into items: albums
 * that cannot be shown yet become hidden items, the first one to four shown albums become 210-unit
 * tiles in a row, and the rest become 105-unit tiles stacked two per column. getLabelWidth
 * predicts that width for a given count, so IrregularPlane can fit planes into rows before laying
 * them out.
 */
package unnamed;

import com.callevex.ptm.glscreen.camera.PlaneAction;

import java.util.HashMap;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public final class RegularPlane extends PlaneCard {

  private float mHeight;
  private float mWidth;
  
    public RegularPlane( PlaneAction anchor, Long artistId, float offsetX, float offsetY ) {
    super(anchor, artistId, offsetX, offsetY);
    mWidth = 0;
    mHeight = 0;
  }
    
    public final HashMap layoutAlbums( final GlContext gl, final RenderContext sceneTextureManager, boolean force ) {
      HashMap albumsLUT = new HashMap();
      int hugeSize = pendingIds.size();
      Vector mAlbumIds2 = new Vector();
      Vector settingsSlots = new Vector();
      for (int i = 0; i < hugeSize; i++) {
        Long l = (Long) pendingIds.get(i);
        Album album = LibraryAccess.getAlbum(l);
        // Albums with local tracks, any album in remote mode, and every album under force are
        // shown; the others still get hidden items and lookup entries.
        if (album.hasLocalTracks || CurrentFragmentTracker.isRemoteMode() || (force))
        {
          mAlbumIds2.add(l);
        }
        else
        {
          settingsSlots.add(l);
        }
      }
      int slotsRemaining;
      int normalSlots;
      // The large-tile count is 1 to 4, and the rest is a multiple of 4: 7 albums give 3 large and
      // 4 small, 8 give 4 and 4. With no shown albums it is 0, since in Java (-1) % 4 + 1 is 0.
      slotsRemaining = (mAlbumIds2.size() - 1) % 4 + 1;
      normalSlots = mAlbumIds2.size() - slotsRemaining;
      for (int i = 0; i < settingsSlots.size(); i++) {
        Long id = (Long) settingsSlots.get(i);
        // Hidden items sit at 0,0, invisible and unselected.
        PlaneItem item = new PlaneGenreItem(sceneTextureManager, gl, planeAction, id, 0, 0);
        item.getSprite().setBlendMode(GL10.GL_SRC_ALPHA);
        item.setVisibleRecursive( false );
        item.setSelected( false );
        attachChild(item);
        items.add(item);
        albumsLUT.put(id, item);
      }
      float xOffset = 0;
      float yOffset = 0;
      PlaneItem item;
      Long id;
      int j = 0;
      for( int i = 0; i < slotsRemaining; i++ ) {
        id = (Long) mAlbumIds2.get(j);
        item = new PlaneGenreItem( sceneTextureManager, gl, planeAction,
            id, xOffset, i );
        item.getSprite().setBlendMode(GL10.GL_SRC_ALPHA);
        attachChild( item );
        item.setSelected( true );
        items.add(item);
        albumsLUT.put(id, item);
        xOffset += 210;
        j++;
      }
      
      for( int i = 0; i < normalSlots; i++ ) {
        id = (Long) mAlbumIds2.get(j);
        item = new PlaneAlbumItem( sceneTextureManager, gl, planeAction,
            id, xOffset, yOffset, i + slotsRemaining );
        item.getSprite().setBlendMode(GL10.GL_SRC_ALPHA);
        attachChild( item );
        item.setSelected( true );
        items.add(item);
        albumsLUT.put(id, item);
        // Small tiles fill each column top then bottom: an even i moves down 105, an odd i moves
        // right 105 and back to the top. After 3 large tiles xOffset is 630, and four small tiles
        // land at (630,0), (630,105), (735,0) and (735,105), ending at 840.
        if (i % 2 == 0)
        {
          yOffset += 105;
        }
        else
        {
          xOffset += 105;
          yOffset = 0;
        }
        
        j++;
      }
      
      // normalSlots is a multiple of 4, so the last column is always full and xOffset is the full
      // width.
      mWidth = xOffset;
      
      // The height is fixed at one large tile.
      mHeight = 210;
      
      buildText(gl, sceneTextureManager);
      return albumsLUT;
    }
    
    @Override
    public final float getLabelWidth( int albumCount ) {
      // Same split as layoutAlbums: 7 albums give 3*210 + 4/2*105 = 840, which matches the width
      // layoutAlbums sets.
      int widthSlots = ((albumCount - 1) % 4 + 1);
      float width = widthSlots * 210.0f + 0;
      int verticalSlots = albumCount - widthSlots;
      width += verticalSlots/2 * 105;
      return width;
    }

    @Override
    public final float getHeight2() {
      return mHeight;
    }
    
    @Override
    public final float getWidth2() {
      return mWidth;
    }
}
