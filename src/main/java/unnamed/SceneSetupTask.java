/*
 * Rebuilds a MainScene's album wall and restores what the user was viewing. It first records the
 * viewed album's id in VIEW mode, or the viewed artist's first album in BROWSE mode, and whether
 * an artist with items was shown. It then resets the ActivityState and zoom, releases the old
 * IrregularPlane, and builds and attaches a new one. A new TextureGenerationThread is created,
 * linked to the plane and started. Last, it looks the saved id up in the new planes and reselects
 * the album and artist, or hides or deselects them when the album is gone, and re-enables the
 * scene controller.
 */
package unnamed;

import android.content.res.Configuration;

import com.callevex.ptm.glscreen.MainScene;
import com.callevex.ptm.glscreen.camera.PlaneAction;
import com.callevex.ptm.glscreen.camera.PlaneAction.SceneMode;

/**
 * Sets up the new plane manager and the {@link TextureGenerationThread}.
 *
 */

public final class SceneSetupTask implements Runnable {
    final MainScene scene;

    public SceneSetupTask(MainScene scene) {
        this.scene = scene;
    }

    @Override
    public final void run() {
        // These stay null and false when neither mode matches, or when there is no album or artist
        // to restore.
        Long lastViewAlbumId = null;
        boolean hasArtist = false;
        if (scene.planeAction.getSceneMode() == SceneMode.VIEW && scene.planeAction.getViewAlbum() != null) {
            lastViewAlbumId = scene.planeAction.getViewAlbum().getId();
            hasArtist = scene.planeAction.getViewArtist() != null && scene.planeAction.getViewArtist().getItems() != null
                    && scene.planeAction.getViewArtist().getItems().size() > 0;
        } else if (scene.planeAction.getSceneMode() == SceneMode.BROWSE) {
            if (scene.planeAction.getViewArtist() != null && scene.planeAction.getViewArtist().getItems() != null && scene.planeAction.getViewArtist().getItems().size() > 0) {
                // In BROWSE mode, the artist's first item serves as the anchor for finding the
                // artist again in the rebuilt planes.
                lastViewAlbumId = ((PlaneItem) scene.planeAction.getViewArtist().getItems().get(0)).getId();
                hasArtist = true;
            }
        }

        // This ActivityState from the engine's c() is a separate object from scene.engine. Both
        // are reset below.
        final ActivityState engine = (ActivityState) scene.getEngine().c();
        engine.reset();
        engine.clearOverlay();
        engine.hideControls();
        engine.clearCallbacks();
        // Old callbacks are cleared first, so the fresh ActivityCallback is not joined by
        // leftovers from the previous wall.
        engine.setCallback(new ActivityCallback());
        scene.engine.clearZoomListeners();
        IrregularPlane.resetZoom();

        // previous scene wiring
        scene.sceneManager.release();

        // 6 is used in portrait and 10 in every other orientation.
        int scaleType;
        if (scene.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            scaleType = 6;
        } else {
            scaleType = 10;
        }

        // The planes must be built before the loader, the PlaneAction and the ActivityState are
        // given this manager.
        scene.sceneManager = new IrregularPlane(scene.renderer, scene.planeAction, scene.engine, scaleType);
        scene.sceneManager.buildPlanes(scene.getVertexBufferManager());
        scene.sceneLoader = new TextureGenerationThread(scene, scene.renderer);
        scene.planeAction.setCoverFlowInstance(scene.sceneManager);
        scene.sceneLoader.setPlane(scene.sceneManager);
        scene.sceneManager.attachScene(engine);

        // An empty library gets the no-music text instead of planes.
        if (scene.sceneManager.getPlanes().size() == 0) {
            MainScene.attachNoMusicText(scene, engine);
        }


        // setPlane runs before start, so the thread begins with the new manager.
        scene.sceneLoader.start();
        scene.sceneManager.setActivityState(engine);

        // The static top and bottom come from the new wall's width and height before resetBounds
        // applies them.
        SceneState2.setTop(scene.sceneManager.getMaxWidth());
        SceneState2.setBottom(scene.sceneManager.getTotalHeight());

        scene.engine.resetBounds();
        scene.engine.unfreeze();
        // The new wall learns the zoom that the camera kept.
        scene.engine.notifyZoomListeners();

        // Mode: VIEW
        if (scene.planeAction.getSceneMode() == SceneMode.VIEW) {
            // Looks up the id saved before the rebuild, because the old plane objects were
            // released.
            PlaneItem lastItem = scene.sceneManager.getAlbumById(lastViewAlbumId);

            if (lastItem == null ) {
                // The album which was selected doesn't exist anymore.
                Logger.info("MainScene", "Mode: VIEW. User watched album which disappeared? Hiding album with menus.");
                // The album no longer exists, so the view closes. The artist view is reset only if
                // one had been shown.
                scene.planeAction.hideAlbumWithMenus2();

                if (hasArtist) {
                    scene.planeAction.resetArtistView();
                }

            } else {
                // Re-bind the last item
                engine.refresh();
                // Loads this album's texture now rather than waiting for the background thread, so
                // the reselected album is drawn complete.
                scene.renderer.loadTextureNow(lastItem);
                scene.planeAction.setViewAlbumAfterReload2(lastItem);
                if (hasArtist) {
                    // The artist card is the album's parent entity and must be a PlaneCard.
                    final PlaneCard card = (PlaneCard) lastItem.getParentEntity();
                    scene.planeAction.resetArtistView();
                    scene.planeAction.showArtist2(card);
                }
            }

            // Mode: BROWSE
        } else if (scene.planeAction.getSceneMode() == SceneMode.BROWSE) {
            if (hasArtist) {
                PlaneItem displayedAlbum = scene.sceneManager.getAlbumById(lastViewAlbumId);
                // The anchor album is missing, so both the artist view state and the artist scene
                // are reset.
                if (displayedAlbum == null) {
                    // Deselect artist
                    Logger.info("MainScene", "Mode: BROWSE. User watched album which disappeared? Deselecting artist.");
                    scene.planeAction.resetArtistView();
                    PlaneAction.resetArtistScene(engine);
                } else {
                    // A NullPointerException here, for example from a null parent entity, falls
                    // back to the same deselection as the branch above.
                    try {
                        final PlaneCard card = (PlaneCard) displayedAlbum.getParentEntity();
                        scene.planeAction.resetArtistView();
                        scene.planeAction.showArtist2(card);
                    } catch(NullPointerException ex) {
                        // Fall back to deselecting the artist.
                        scene.planeAction.resetArtistView();
                        PlaneAction.resetArtistScene(engine);
                    }
                }
            }
        }

        boolean needsRefresh = false;
        // Passes false, telling the scene that no further refresh is needed after this rebuild.
        scene.onFilterChangeFinished(needsRefresh);
        scene.sceneController.setEnabled(true);
    }
}
