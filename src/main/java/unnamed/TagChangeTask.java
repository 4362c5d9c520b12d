/*
 * Task run on its own thread by IrregularPlane.onDatabaseTagChanged. Only for the current album,
 * it refreshes the sprite of that album's item and requests a render. A missing item is ignored,
 * and any exception is logged.
 */
package unnamed;

final class TagChangeTask implements Runnable {
  final IrregularPlane owner;
  private final boolean isCurrentAlbum;
  private final long albumId;

  TagChangeTask(IrregularPlane owner, boolean isCurrentAlbum, long albumId) {
    this.owner = owner;
    this.isCurrentAlbum = isCurrentAlbum;
    this.albumId = albumId;
  }

  @Override
  public final void run() {
    if (isCurrentAlbum) {
      try {
        PlaneItem item = owner.getAlbumById(Long.valueOf(albumId));
        // Null when the album has no item or the planes were released.
        if (item != null) {
          item.getSprite().refresh();
          SceneStateHolder.sharedState.requestRender();
        }
      } catch (Exception ex) {
        DebugLog.error("ErrorState", "Get AbstractAlbum for albumID = " + this.albumId
            + " has failed! Following exception occured.");
        DebugLog.log(ex);
      }
    }
  }
}
