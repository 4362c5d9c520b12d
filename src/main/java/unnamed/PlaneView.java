/*
 * Cover plane of one album or genre item: it draws with the plane shader, turns taps, releases and
 * holds into scene navigation or a context menu, and swaps in loaded cover textures with a flip.
 * Textures arrive through runAction, which hands them to PlaneTapAction, or through showPlane
 * directly, and onActionUnloaded puts the icon back. Most methods walk the chain item, card, scene
 * state, so the plane must sit under a PlaneItem inside a PlaneCard inside an ActivityState before
 * it is drawn or touched.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLES20;
import android.os.Looper;
import android.view.View;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.Main;
import com.callevex.ptm.glscreen.camera.PlaneAction;
import com.callevex.ptm.ptm.activites.ActivityAlbumList;

public final class PlaneView extends Plane implements ListenerCallback, TouchListener {
    private PlaneAction planeAction;
    private PlaneItem item;
    private PlaneCard parent;
    private ActivityState activityState;
    /**
     * True once a cover texture is in place; false while the icon is shown.
     */
    boolean contextOpened = false;
    public String lastId = "";
    public long pendingId = -1L;
    /**
     * One action per plane, reused for every texture load.
     */
    private AbstractTouchAction tapAction = new PlaneTapAction(this);

    public PlaneView(RenderContext textureManager, PlaneAction planeAction, float width, float height, GlContext glContext) {
        super(0.0F, 0.0F, width, height, textureManager.getIconTexture(), glContext);
        this.planeAction = planeAction;
        // Starts turned 180 degrees on the icon texture; a loaded cover turns it to 360 or is set
        // straight to 0.
        this.rotation = 180.0F;
        this.prepare();
    }

    @Override
    protected final void drawPlane(GlState graphics, SceneNode node) {
        this.setShader(PlaneShader.getInstance());
        super.drawPlane(graphics, node);
        // Resolved on first draw and then cached for every later draw.
        if (this.item == null) {
            this.item = (PlaneItem)this.parentEntity;
            this.parent = (PlaneCard)this.item.parentEntity;
            this.activityState = (ActivityState)this.parent.parentEntity;
        }

        // The item's value wins over the card's, the card's over the scene's
        float progressValue;
        // Example: item progress -1, card alpha -1 and scene start X 0.3 give 0.3.
        if (this.item.progress >= 0.0F) {
            progressValue = this.item.progress;
        } else if (this.parent.alpha >= 0.0F) {
            progressValue = this.parent.alpha;
        } else if (this.activityState.getStartX() >= 0.0F) {
            progressValue = this.activityState.getStartX();
        } else {
            progressValue = IrregularPlane.zoomInverse;
        }

        GLES20.glUniform1f(PlaneShader.alphaLocation, progressValue);
    }

    /** The album whose cover this plane last loaded. */
    public Long lastAlbumId;

    /**
     * Created on first touch with the scene's TouchPoller, then reused.
     */
    private TouchTarget gestureDetector;

    @Override
    public final boolean onTouch(TouchEvent event) {
        if (!this.isVisible()) {
            return false;
        } else {
            TouchTarget detector;
            try {
                if (this.gestureDetector == null) {
                    // Three parents up: item, card, then scene state.
                    TouchPoller poller = ((ActivityState)this.parentEntity.getParentEntity().getParentEntity()).callback;
                    this.gestureDetector = new TouchTarget(poller, this);
                }

                detector = this.gestureDetector;
                // The poller is disabled while its view is pressed and enabled otherwise.
                if (detector.owner.view != null) {
                    if (!detector.owner.view.pressed) {
                        detector.owner.setEnabled(true);
                    } else {
                        detector.owner.setEnabled(false);
                    }
                }

                if (!detector.owner.enabled) {
                    return false;
                }

                switch(event.getAction()) {
                    // Action codes follow MotionEvent: 0 down, 1 up, 2 move, 3 cancel.
                    case 0:
                        detector.downTime = System.currentTimeMillis();
                        detector.downX = event.getMotionEvent().getX();
                        detector.x = detector.downX;
                        detector.downY = event.getMotionEvent().getY();
                        detector.y = detector.downY;
                        // Any earlier target of the poller is released, so only this detector
                        // stays pressed.
                        if (detector.owner.target != null) {
                            detector.owner.target.release();
                        }

                        detector.pressed = true;
                        detector.owner.target = detector;
                        // The listener receives onTap on press, before the release is judged.
                        detector.listener.onTap();
                        break;
                    case 1:
                    case 3:
                        // Releases with no press first are ignored.
                        if (detector.pressed) {
                            long now = System.currentTimeMillis();
                            // A click is a release close to the press point within half a second
                            if (TouchPoller.isNear(detector.downX, detector.downY, event.getMotionEvent().getX(), event.getMotionEvent().getY(), detector.owner.threshold) && now - detector.downTime <= 499L) {
                                detector.listener.onRelease();
                            }

                            // onCancel runs on every release, click or not, so the tap colour set
                            // in onTap is undone each time.
                            detector.listener.onCancel();
                            detector.pressed = false;
                        }
                        break;
                    case 2:
                        detector.x = event.getMotionEvent().getX();
                        detector.y = event.getMotionEvent().getY();
                }
            } catch (NullPointerException e) {
                Logger.warn("ErrorState", "Warning : Ingoring invalid area click!");
                return false;
            }

            detector = this.gestureDetector;
            // Reports the detector's moved flag rather than whether a click happened.
            return detector.moved;
        }
    }

    @Override
    public final void runAction(ObservedKey observed) {
        // The payload must be set before registering, since the first update past 0.15 s reads it.
        this.tapAction.payload = observed;
        this.tapAction.reset();
        this.registerUpdateHandler(this.tapAction);
    }

    /**
     * Shows a cover at once with no flip animation, the texture region spanning the whole texture.
     */
    public final void showPlane(ObservedKey obs) {
        TextureRegion texArea = TextureRegionFactory.extract(obs, obs.getWidth(), obs.getHeight());
        this.setTextureArea(texArea);
        this.rotation = 0.0F;
        this.contextOpened = true;
    }

    @Override
    public final void onActionUnloaded(ObservedKey observed) {
        if (this.getTextureArea() != null) {
            Main mainActivity = (Main)((ActivityState)this.parentEntity.getParentEntity().getParentEntity()).activity;
            // Only an unload of this plane's own current texture reverts it to the icon, turned
            // 180 and not shown.
            if (observed == this.getTextureArea().getTexture()) {
                Logger.debug("TAG", "onUnloadedFromHardware() - engine action");
                this.setTextureArea(mainActivity.getRenderer().getIconTexture());
                this.rotation = 180.0F;
                this.contextOpened = false;
            } else {
                Logger.debug("TAG", "onUnloadedFromHardware() - user action");
            }

        }
    }

    public final boolean isShown() {
        return this.contextOpened;
    }

    @Override
    protected final void applyRotation(GlState graphics) {
        // Angle 0 skips the transform, which is the normal state of a shown cover.
        if (this.rotation != 0.0F) {
            float pivotX = this.rotationCenterX;
            float pivotY = this.rotationCenterY;
            // Translates to the pivot, rotates with axis arguments 1 and 0, and translates back,
            // so the turn is about the pivot.
            graphics.translate(pivotX, pivotY);
            graphics.rotate(this.rotation, 1.0F, 0.0F);
            graphics.translate(-pivotX, -pivotY);
        }

    }

    @Override
    public final void onCancel() {
        PlaneItem item = (PlaneItem)this.parentEntity;
        PlaneCard card = (PlaneCard)item.parentEntity;
        // A card set by highlight() keeps its colour; otherwise the tap colour returns to white.
        if (!card.highlighted) {
            card.unhighlight();
        }

        SharedPlanes.getInstance();
    }

    @Override
    public final void onTap() {
        PlaneItem item = (PlaneItem)this.parentEntity;
        PlaneCard card = (PlaneCard)item.parentEntity;
        // Same colour as PlaneCard.highlight, but the highlighted flag stays false, so onCancel
        // clears it.
        card.textNode.setColor(0.805F, 0.871F, 0.152F);
        SharedPlanes.getInstance();
    }

    @Override
    public final void onRelease() {
        PlaneItem item = (PlaneItem)this.parentEntity;
        // Above TEXT_END_ZOOM the tap targets the item; at or below it the tap targets the artist
        // card.
        if (IrregularPlane.currentZoom > IrregularPlane.TEXT_END_ZOOM) {
            item.getSlot();
            // Ids below -1 open ActivityAlbumList in GENRE mode with that id.
            if (item.getId().longValue() < -1L) {
                Context activity = ((ActivityState)this.parentEntity.getParentEntity().getParentEntity()).activity;
                Intent it = new Intent(activity, ActivityAlbumList.class);
                it.putExtra("mode", ActivityAlbumList.Mode.GENRE);
                it.putExtra("id", item.getId().longValue());
                activity.startActivity(it);
            } else {
                PlaneAction.SceneMode mode = this.planeAction.getSceneMode();
                // In modes other than BROWSE and VIEW the scene animates to browse at the next
                // album.
                if (mode != PlaneAction.SceneMode.BROWSE && mode != PlaneAction.SceneMode.VIEW) {
                    this.planeAction.animateToBrowseMode(this.planeAction.getNextAlbum());
                } else if (!this.planeAction.hasViewAlbum()) {
                    // With no album open: a different artist already open is hidden first;
                    // otherwise this item's album is shown.
                    if (this.planeAction.hasViewArtist() && !this.planeAction.isViewingArtist((PlaneCard)item.parentEntity)) {
                        this.planeAction.hideArtist2();
                    } else {
                        this.planeAction.showAlbumWithMenus2(item);
                    }
                } else {
                    this.planeAction.hideAlbumWithMenus2();
                }
            }
        } else if (this.planeAction.getSceneMode() == PlaneAction.SceneMode.PLAY) {
            this.planeAction.animateToBrowseMode(this.planeAction.getNextAlbum());
        } else {
            this.planeAction.showArtist2((PlaneCard)item.parentEntity);
        }

    }

    @Override
    public final void onHold() {
        try {
            PlaneItem item = (PlaneItem)this.parentEntity;
            // Items with ids below -1 get no context menu.
            if (item.getId().longValue() >= -1L) {
                Main main = (Main)((ActivityState)item.parentEntity.getParentEntity()).activity;
                Logger.debug("DebugState", this.toString());
                // Zoomed in or playing selects the album; otherwise the artist card's id.
                if (IrregularPlane.currentZoom > IrregularPlane.TEXT_END_ZOOM || this.planeAction.getSceneMode() == PlaneAction.SceneMode.PLAY) {
                    main.contextSelection = Main.ContextSelection.PLANE_ALBUM;
                    main.selectedAlbumId = item.id;
                } else {
                    main.contextSelection = Main.ContextSelection.PLANE_ARTIST;
                    main.selectedArtistId = ((PlaneCard)item.parentEntity).id;
                }

                View fcw = main.findViewById(R.id.fake_context_view);
                main.registerForContextMenu(fcw);
                fcw.setHapticFeedbackEnabled(true);
                // The menu opens on the main looper; the handler opens it and plays long-press
                // feedback there.
                ContextMenuHandler menuHandler = new ContextMenuHandler(this, Looper.getMainLooper(), main, fcw);
                menuHandler.sendEmptyMessage(0);
            }
        } catch (NullPointerException e) {
            Logger.warn("ErrorState", "Warning : Ingoring invalid long click!");
        }

    }

    public final void requestTexture() {
        Logger.debug("TAG", "requestTextureGenerateAndLoad");
        Long albumId = ((PlaneItem)this.parentEntity).id;
        Main mainActivity = (Main)((ActivityState)((PlaneItem)this.parentEntity).getParentEntity().getParentEntity()).activity;
        // The texture is built and loaded only when isValidUrl rejects the path, with this plane
        // as callback.
        AlbumArtManager.getInstance();
        String coverUrl = AlbumArtManager.getAlbumArtPath(albumId);
        if (!AlbumArtDownloader.isValidUrl(coverUrl)) {
            mainActivity.getRenderer().generateAndLoadTexture(mainActivity, coverUrl, this);
        }

    }
}
