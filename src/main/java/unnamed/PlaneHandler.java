/*
 * Applies UI changes on the main thread, driven by integer message codes posted from scene
 * animations and callbacks. Depending on the code it shows or hides the album frames and the track
 * and control panels, swaps the landscape and portrait control sets, or runs the play and browse
 * transitions. Long animations get listeners from this package that finish the step when the
 * animation ends; where animateVisibility returns false, the same finishing steps run inline.
 * Codes 8 to 11 set the animating flag first, and the listeners or inline fallbacks clear it.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.BaseScrollableScreen;
import com.callevex.ptm.glscreen.camera.PlaneAction;
import com.callevex.ptm.glscreen.camera.PlaneAction.SceneMode;

import java.lang.ref.WeakReference;

public final class PlaneHandler extends Handler {
    /**
     * A weak reference, so queued messages don't keep the owner alive. Once the reference is
     * cleared, handleMessage does nothing.
     */
    private final WeakReference planeRef;

    public PlaneHandler(PlaneAction owner) {
        // Tied to the main looper, so every message runs on the UI thread, where the views below
        // can be changed.
        super(Looper.getMainLooper());
        planeRef = new WeakReference<>(owner);
    }

    @Override
    public final void handleMessage(Message msg) {
        PlaneAction plane = (PlaneAction) planeRef.get();
        if (plane == null) {
            return;
        }
        // Codes 5 and 6 carry an album id in msg.obj as a Long; the other codes use only msg.what.
        if (msg.what == 5) {
            PlaneAction.getAlbumListAdapter(plane).setFilterId(PlaneAction.getAlbumList(plane),
                    (Long) msg.obj);
        } else if (msg.what == 6) {
            // Loads the album's tracks, then relabels both enqueue buttons and sets both play
            // buttons. Without local tracks the buttons read buy-all and the play buttons are
            // GONE; with local tracks they read enqueue and the play buttons are VISIBLE.
            PlaneAction.getTrackAdapter(plane).loadData(PlaneAction.getTrackList(plane), (Long) msg.obj);
            if (!LibraryAccess.getAlbum((Long) msg.obj).hasLocalTracks) {
                ((TextView) PlaneAction.getEnqueueAllButton(plane).findViewById(R.id.btn_text))
                        .setText(PlaneAction.getActivity(plane).getString(R.string.short_buy_all));
                ((TextView) PlaneAction.getEnqueueAllButton2(plane).findViewById(R.id.btn_text))
                        .setText(PlaneAction.getActivity(plane).getString(R.string.short_buy_all));
                PlaneAction.getPlayAllButton(plane).setVisibility(8);
                PlaneAction.getPlayAllButton2(plane).setVisibility(8);
            } else {
                ((TextView) PlaneAction.getEnqueueAllButton(plane).findViewById(R.id.btn_text))
                        .setText(PlaneAction.getActivity(plane).getString(R.string.short_enqueue));
                ((TextView) PlaneAction.getEnqueueAllButton2(plane).findViewById(R.id.btn_text))
                        .setText(PlaneAction.getActivity(plane).getString(R.string.short_enqueue));
                PlaneAction.getPlayAllButton(plane).setVisibility(0);
                PlaneAction.getPlayAllButton2(plane).setVisibility(0);
            }
        } else if (msg.what == 1) {
            // Code 1 opens the album view. Both frames, the right controls and the tracks panel
            // become VISIBLE, and the landscape buttons do too when in landscape.
            PlaneAction.getAlbumFrame(plane).setVisibility(0);
            PlaneAction.getAlbumTextFrame(plane).setVisibility(0);
            PlaneAction.getRightControlsPanel(plane).setVisibility(0);
            PlaneAction.getTracksPanel(plane).setVisibility(0);
            if (plane.isLandscape()) {
                PlaneAction.getLandscapeButtons(plane).setVisibility(0);
            }
            // In landscape the right controls are chained after the tracks panel through
            // PlaneShowListener; in portrait they animate in at once.
            if (plane.isLandscape()) {
                PlaneAction.getTracksPanel(plane)
                        .setAnimationCallback(new PlaneShowListener(this, plane));
            } else {
                PlaneAction.getRightControlsPanel(plane)
                        .animateVisibility(true, true);
            }
            // Without a running animation the callback never fires, so show the controls directly
            if (!PlaneAction.getTracksPanel(plane).animateVisibility(true, true)
                    && plane.isLandscape()) {
                PlaneAction.getRightControlsPanel(plane)
                        .animateVisibility(true, true);
            }
            // The album texts are filled only when both the album and its id are set. This happens
            // under the view-album lock, because callbacks such as PlaneBrowseAction clear the
            // album under that same lock.
            synchronized (PlaneAction.getViewAlbumLock()) {
                if (PlaneAction.getViewAlbum(plane) != null
                        && PlaneAction.getViewAlbum(plane).getId() != null) {
                    Album album = LibraryAccess.getAlbum(PlaneAction.getViewAlbum(plane)
                            .getId());
                    PlaneAction.getAlbumText1(plane).setText(album.artist.name);
                    PlaneAction.getAlbumText2(plane).setText(album.name);
                }
            }
        } else if (msg.what == 2) {
            // Code 2 reverses code 1. In landscape, PlaneHideListener hides the tracks panel, the
            // landscape buttons and the frames after the right controls finish hiding; in portrait
            // they go at once.
            if (plane.isLandscape()) {
                PlaneAction.getRightControlsPanel(plane)
                        .setAnimationCallback(new PlaneHideListener(this, plane));
            } else {
                PlaneAction.getTracksPanel(plane).animateVisibility(false, true);
                PlaneAction.getAlbumFrame(plane).setVisibility(8);
                PlaneAction.getAlbumTextFrame(plane).setVisibility(8);
            }
            // If the right controls start no hide animation, PlaneHideListener would never be
            // called, so its landscape follow-up runs here directly.
            if (!PlaneAction.getRightControlsPanel(plane)
                    .animateVisibility(false, true) && plane.isLandscape()) {
                PlaneAction.getTracksPanel(plane).animateVisibility(false, true);
                PlaneAction.getLandscapeButtons(plane).setVisibility(8);
                PlaneAction.getAlbumFrame(plane).setVisibility(8);
                PlaneAction.getAlbumTextFrame(plane).setVisibility(8);
            }
        } else if (msg.what == 3) {
            // Code 3 shows the tracks panel and refreshes the album texts with the same lock and
            // null checks as code 1.
            PlaneAction.getTracksPanel(plane).animateVisibility(true, true);
            synchronized (PlaneAction.getViewAlbumLock()) {
                if (PlaneAction.getViewAlbum(plane) != null
                        && PlaneAction.getViewAlbum(plane).getId() != null) {
                    Album album2 = LibraryAccess.getAlbum(PlaneAction
                            .getViewAlbum(plane).getId());
                    PlaneAction.getAlbumText1(plane).setText(album2.artist.name);
                    PlaneAction.getAlbumText2(plane).setText(album2.name);
                }
            }
        } else if (msg.what == 4) {
            // Code 4 hides only the tracks panel.
            PlaneAction.getTracksPanel(plane).animateVisibility(false,
                    true);
        } else if (msg.what == 7) {
            // Code 7 sets only the album frame GONE.
            PlaneAction.getAlbumFrame(plane).setVisibility(8);
        } else if (msg.what == 10) {
            // Code 10 switches to the landscape layout. It locks the camera for the transition,
            // sets the tracks panel to layout mode 2, and shows the landscape buttons only in VIEW
            // mode.
            Logger.debug("DebugState", "697T");
            PlaneAction.setAnimating(plane, true);
            PlaneAction.getMediaController(plane).lockCamera();
            BaseScrollableScreen.setLandscapeLayout(
                    PlaneAction.getActivity(plane),
                    PlaneAction.getMediaController(plane));
            PlaneAction.getTracksPanel(plane)
                    .setLayoutMode(2);
            if (PlaneAction.getSceneMode(plane) == SceneMode.VIEW) {
                PlaneAction.getLandscapeButtons(plane).setVisibility(0);
            }
            PlaneAction.getPortraitButtons(plane).setVisibility(8);
            // Whichever control set is VISIBLE, standard or mini, becomes the active view. That
            // view then fades out while the landscape controls fade in, and
            // BrowseAnimationListener2 finishes the step.
            if (PlaneAction.getStandardControls(plane).getVisibility() == 0) {
                PlaneAction.setActiveView(plane, PlaneAction.getStandardControls(plane));
            } else {
                PlaneAction.setActiveView(plane, PlaneAction.getMiniControls(plane));
            }
            PlaneAction.getFadeOutBrowse(plane).setAnimationListener(new BrowseAnimationListener2(
                    this, plane));
            PlaneAction.getActiveView(plane).startAnimation(
                    PlaneAction.getFadeOutBrowse(plane));
            PlaneAction.getLandControls(plane).startAnimation(
                    PlaneAction.getFadeInBrowse(plane));
        } else if (msg.what == 11) {
            // Code 11 is the mirror switch to portrait, with layout mode 0. The active view is
            // chosen by scene mode: standard controls in PLAY, mini controls otherwise.
            // PlayAnimationListener finishes the step once the landscape controls have faded out.
            Logger.debug("DebugState", "738T");
            PlaneAction.setAnimating(plane, true);
            PlaneAction.getMediaController(plane).lockCamera();
            BaseScrollableScreen.setPortraitLayout(
                    PlaneAction.getActivity(plane),
                    PlaneAction.getMediaController(plane));
            PlaneAction.getTracksPanel(plane)
                    .setLayoutMode(0);
            PlaneAction.getPortraitButtons(plane).setVisibility(0);
            PlaneAction.getLandscapeButtons(plane).setVisibility(8);
            if (PlaneAction.getSceneMode(plane) == SceneMode.PLAY) {
                PlaneAction.setActiveView(plane, PlaneAction.getStandardControls(plane));
            } else {
                PlaneAction.setActiveView(plane, PlaneAction.getMiniControls(plane));
            }
            PlaneAction.getFadeOutBrowse(plane).setAnimationListener(new PlayAnimationListener(
                    this, plane));
            PlaneAction.getLandControls(plane).startAnimation(
                    PlaneAction.getFadeOutBrowse(plane));
            PlaneAction.getActiveView(plane).startAnimation(
                    PlaneAction.getFadeInBrowse(plane));
        } else if (msg.what == 8) {
            // Code 8 moves to PLAY. In landscape the play panel animates in and PlayActionTask
            // records PLAY when it finishes. In portrait the mini controls fade out as the
            // standard controls fade in, and PlayAnimationEndListener finishes.
            Logger.debug("DebugState", "375T");
            PlaneAction.setAnimating(plane, true);
            PlaneAction.getMediaController(plane).lockCamera();
            PlaneAction.getMediaController(plane).lockCamera();
            if (plane.isLandscape()) {
                PlaneAction.getLandPlayPanel(plane).setVisibility(0);
                PlaneAction.getLandPlayPanel(plane).setAnimationCallback(new PlayActionTask(
                        this, plane));
                // If no animation started, no callback will come, so PLAY is recorded and the
                // animating flag cleared here instead.
                if (!PlaneAction.getLandPlayPanel(plane).animateVisibility(true, true)) {
                    Logger.debug("PlaneAction", "SceneMode=PLAY at : " + UiUtils.getCallerLineNumber());
                    PlaneAction.setSceneMode(plane, SceneMode.PLAY);
                    PlaneAction.notifySceneMode(plane);
                    Logger.debug("DebugState", "898F");
                    PlaneAction.setAnimating(plane, false);
                }
            } else {
                PlaneAction.getFadeInPlay(plane).setAnimationListener(new PlayAnimationEndListener(
                        this, plane));
                PlaneAction.getMiniControls(plane).startAnimation(
                        PlaneAction.getFadeOutPlay(plane));
                PlaneAction.getStandardControls(plane).startAnimation(
                        PlaneAction.getFadeInPlay(plane));
            }
        } else if (msg.what == 9) {
            // Code 9 moves back to BROWSE. In landscape the play panel hides through
            // BrowseActionTask; in portrait the standard controls fade out and the mini controls
            // fade in, finished by BrowseAnimationListener.
            Logger.debug("DebugState", "383T");
            PlaneAction.setAnimating(plane, true);
            if (plane.isLandscape()) {
                PlaneAction.getLandPlayPanel(plane).setAnimationCallback(new BrowseActionTask(
                        this, plane));
                // Same fallback as for code 8. With no hide animation, the BrowseActionTask steps
                // are repeated here, including the camera unlock.
                if (!PlaneAction.getLandPlayPanel(plane).animateVisibility(false, true)) {
                    PlaneAction.getLandPlayPanel(plane).setVisibility(8);
                    Logger.debug("PlaneAction", "SceneMode=BROWSE at : " + UiUtils.getCallerLineNumber());
                    PlaneAction.setSceneMode(plane, SceneMode.BROWSE);
                    PlaneAction.notifySceneMode(plane);
                    Logger.debug("DebugState", "968F");
                    PlaneAction.getMediaController(plane).unlockCamera();
                    PlaneAction.setAnimating(plane, false);
                    SceneStateHolder.sharedState.requestRender();
                }
            } else {
                PlaneAction.getFadeInPlay(plane).setAnimationListener(new BrowseAnimationListener(
                        this, plane));
                PlaneAction.getStandardControls(plane).startAnimation(
                        PlaneAction.getFadeOutPlay(plane));
                PlaneAction.getMiniControls(plane).startAnimation(
                        PlaneAction.getFadeInPlay(plane));
                SceneStateHolder.sharedState.requestRender();
            }
        }
    }

}
