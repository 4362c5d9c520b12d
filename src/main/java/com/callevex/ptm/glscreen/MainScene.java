/*
 * Provides an abstract screen that builds and drives a plane-based scene on the engine and keeps
 * it in step with the music library database. Setup follows the engine lifecycle in a fixed order:
 * onSetContentView creates the renderer and plane action, onCreateResources uses both to build the
 * texture loader, plane manager and animation loop, and onCreateScene lays out planes, starts the
 * loader and wires touch and update handlers. The paused flag gates work: runOrDefer queues tasks
 * and onDatabaseChanged marks a pending change until onResume replays them. State is shared with
 * other classes through SceneStateHolder.sharedState and the SharedPlanes singleton, which release
 * clears.
 */
package com.callevex.ptm.glscreen;

import android.os.Handler;
import android.os.Looper;

import com.callevex.ptm.glscreen.camera.PlaneAction;
import com.callevex.ptm.glscreen.camera.PlaneAction.SceneMode;

import java.util.LinkedList;

import org.andengine.engine.Engine;
import org.andengine.util.HorizontalAlign;

import unnamed.ActivityCallback;
import unnamed.ActivityState;
import unnamed.AlbumArtChangeListener;
import unnamed.AnimationLoop;
import unnamed.AnimationLoopListener;
import unnamed.SceneStateHolder;
import unnamed.CurrentFragmentTracker;
import unnamed.LibraryAccess;
import unnamed.DebugLog;
import unnamed.AlbumArtManager;
import unnamed.IrregularPlane;
import unnamed.SceneState2;
import unnamed.RenderContext;
import unnamed.Scene;
import unnamed.SceneAssignRunnable;
import unnamed.SceneBackground;
import unnamed.SceneLayer;
import unnamed.SceneRefreshTask;
import unnamed.SceneSetupTask;
import unnamed.SceneState;
import unnamed.SharedPlanes;
import unnamed.TextLabel;
import unnamed.TextOptions;
import unnamed.TextureGenerationThread;
import unnamed.TextureSourceFactory;
import unnamed.TouchPoller;

public abstract class MainScene extends BaseScrollableScreen implements
        AlbumArtChangeListener, AnimationLoopListener {
    /**
     * Tasks queued by runOrDefer while paused; onResume runs them in insertion order and then
     * empties the list.
     */
    LinkedList deferredRunnables;
    protected boolean paused;
    protected boolean databaseChangePending;
    /**
     * Last database version loaded into the scene; -1 means none, so the next change notification
     * always reloads unless the database also reports -1.
     */
    protected long contentVersion;
    /**
     * Counts onLoopEmpty callbacks; hasNewFrame compares it with handledFrameCounter, which starts
     * one lower so the first check reports a new frame.
     */
    protected long frameCounter;
    protected long handledFrameCounter;
    /**
     * Set while a filter change is in progress so setFilterMode rejects overlapping requests until
     * onFilterChangeFinished clears it.
     */
    private boolean filterModeChanging;
    public TextureGenerationThread sceneLoader;
    private AnimationLoop animationLoop;
    private SceneLayer sceneLayer;
    private TextLabel noMusicText;
    public IrregularPlane sceneManager;
    public PlaneAction planeAction;
    public RenderContext renderer;
    
    public MainScene() {
        this.deferredRunnables = new LinkedList();
        // Starts paused so anything passed to runOrDefer before the first onResume is queued
        // rather than run.
        this.paused = true;
        this.databaseChangePending = false;
        this.contentVersion = -1L;
        this.frameCounter = 0L;
        this.handledFrameCounter = -1L;
    }
    
    public static Engine getEngine(final MainScene mainScene) {
        return mainScene.gameEngine;
    }
    
    public static PlaneAction getPlaneActionOf(final MainScene mainScene) {
        return mainScene.planeAction;
    }
    
    public static void setSceneLoader(final MainScene mainScene, final TextureGenerationThread sceneLoader) {
        mainScene.sceneLoader = sceneLoader;
    }
    
    public static TextureGenerationThread getSceneLoader(final MainScene mainScene) {
        return mainScene.sceneLoader;
    }
    
    /**
     * Runs the task right away while resumed, otherwise queues it until onResume.
     * Returns whether the task was run immediately.
     */
    public final boolean runOrDefer(final Runnable runnable) {
        // The task runs synchronously on the caller's thread when not paused.
        final boolean b;
        if (!this.paused) {
            runnable.run();
            b = true;
        }
        else {
            this.deferredRunnables.add(runnable);
            b = false;
        }
        return b;
    }
    
    public final RenderContext getRenderer() {
        return this.renderer;
    }
    
    @Override
    public final void onDestroyResources() {
        super.onDestroyResources();
        DebugLog.debug("DebugState", "MainScene: onDestoryResources");
        // Releases the textures, buffers, listeners, callback, position and entities held by the
        // engine's activity state object.
        final ActivityState activityState = (ActivityState)this.gameEngine.c();
        activityState.release();
        activityState.releaseTextures();
        activityState.releaseBuffers();
        activityState.clearListeners();
        activityState.setCallback((ActivityCallback)null);
        activityState.resetPosition();
        activityState.clearEntities();
        activityState.detachAll();
    }
    
    /**
     * Drops references in roughly the reverse order of creation; engine and renderer are nulled
     * after release so the null checks here skip them on a later call.
     */
    public final void release() {
        if (this.renderSurfaceView != null) {
            this.renderSurfaceView.setOnTouchListener(null);
        }
        SceneStateHolder.sharedState.surfaceView = null;
        if (this.sceneManager != null) {
            this.sceneManager.release();
        }
        if (this.engine != null) {
            this.engine.release();
            this.engine = null;
        }
        // Both planes are cleared on the current instance before the singleton reference itself is
        // dropped.
        final SharedPlanes instance = SharedPlanes.getInstance();
        instance.primary = null;
        instance.secondary = null;
        SharedPlanes.instance = null;
        if (this.sceneController != null) {
            final TouchPoller sceneController = this.sceneController;
            sceneController.view = null;
            sceneController.target = null;
            sceneController.timer.cancel();
            sceneController.timer = null;
        }
        IrregularPlane.resetZoom();
        if (this.planeAction != null) {
            this.planeAction.cleanup();
        }
        if (this.renderer != null) {
            this.renderer.release();
            this.renderer = null;
        }
        this.sceneLayer = null;
        // Undoes the listener registration made at the end of onCreateScene.
        AlbumArtManager.getInstance().removeChangeListener(this);
    }
    
    @Override
    protected final void onSetContentView() {
        super.onSetContentView();
        DebugLog.debug("DebugState", "MainScene: onSetContentView");
        // The renderer and plane action must exist before onCreateResources, which passes both
        // into the loader and plane manager.
        this.renderer = new RenderContext(this, this.gameEngine.g(), this.gameEngine.h());
        this.planeAction = new PlaneAction(this, this.gameEngine);
    }
    
    @Override
    protected final void onCreateResources() {
        DebugLog.debug("DebugState", "MainScene: onCreateResources");
        this.getTextureManager().setSourceFactory(TextureSourceFactory.getInstance());
        this.sceneLoader = new TextureGenerationThread(this, this.renderer);
        final int n = this.getResources().getConfiguration().orientation;
        // portrait uses 6, landscape 10
        int planeCount = 0;
        // Configuration orientation 1 is portrait; every other value, including undefined or
        // square, takes the landscape count.
        if (n == 1) {
            planeCount = 6;
        }
        else {
            planeCount = 10;
        }
        this.sceneManager = new IrregularPlane(this.renderer, this.planeAction, this.engine, planeCount);
        this.planeAction.setCoverFlowInstance(this.sceneManager);
        this.sceneLoader.setPlane(this.sceneManager);
        this.animationLoop = new AnimationLoop(this.gameEngine);
        final AnimationLoop animationLoop = this.animationLoop;
        final boolean b = true;
        // The loop is switched on directly through its field; the following log line only records
        // the new state.
        animationLoop.enabled = true;
        DebugLog.debug("AnimationLoop", "Loop: changing state to: " + b);
        this.renderer.setSurfaceView(this.renderSurfaceView);
        this.renderer.loadOverlayTextures(this);
        // The font texture loaded here is what addNoMusicText later reads through
        // getLatestFontTexture.
        this.renderer.loadFontTexture(this);
    }
    
    @Override
    public Scene onCreateScene() {
        DebugLog.debug("DebugState", "MainScene: onCreateScene");
        final Scene onCreateScene = super.onCreateScene();
        onCreateScene.addEntity(this.sceneLayer = new SceneLayer());
        onCreateScene.addEntity(new SceneBackground());
        this.sceneManager.buildPlanes(this.getVertexBufferManager());
        // When the library produced no planes, a centred label replaces the empty view.
        if (this.sceneManager.getPlanes().size() == 0) {
            this.addNoMusicText(onCreateScene);
        }
        this.sceneLoader.start();
        this.sceneManager.attachScene(onCreateScene);
        SceneState2.setTop(this.sceneManager.getMaxWidth());
        SceneState2.setBottom(this.sceneManager.getTotalHeight());
        this.engine.resetBounds();
        this.engine.unfreeze();
        // The camera starts at the centre of the plane area; for example, a max width of 800 and a
        // total height of 1200 place it at (400, 600).
        this.engine.setPosition(this.sceneManager.getMaxWidth() / 2.0f, this.sceneManager.getTotalHeight() / 2.0f);
        this.engine.notifyZoomListeners();
        onCreateScene.registerUpdateHandler(this.animationLoop);
        onCreateScene.setTouchListener(this.engine);
        final SceneState touchPoller = SceneStateHolder.sharedState;
        // The shared touch poller receives the surface view before being added, and release later
        // clears that same field.
        touchPoller.surfaceView = this.renderSurfaceView;
        onCreateScene.addTouchPoller(touchPoller);
        onCreateScene.finishSetup();
        this.getInputHandler().touchPoller = SceneStateHolder.sharedState;
        AlbumArtManager.getInstance().addChangeListener(this);
        return onCreateScene;
    }
    
    @Override
    public final void onResumeGame() {
        super.onResumeGame();
        SceneStateHolder.sharedState.requestRender();
        DebugLog.debug("MainScene", "Trying resume on ResumeGame");
        // Replays a database change that arrived while the game was paused.
        this.resumePendingDatabaseChange();
    }
    
    public final PlaneAction getPlaneAction2() {
        return this.planeAction;
    }
    
    public final IrregularPlane getSceneManager() {
        return this.sceneManager;
    }
    
    public final void setFilterMode(final Class clazz, final boolean b) {
        // Forgetting the loaded version makes the following onDatabaseChanged reload even if the
        // database version has not moved; the reset also happens when the request is rejected.
        this.contentVersion = -1L;
        if (!this.filterModeChanging) {
            CurrentFragmentTracker.setFilter(clazz, b);
            final ActivityState activityState = (ActivityState)this.gameEngine.c();
            // Outside PLAY mode the start X is reset to -1 so the view does not keep its old
            // horizontal position after filtering.
            if (this.planeAction.getSceneMode() != SceneMode.PLAY && activityState != null) {
                activityState.setStartX(-1.0f);
            }
            this.filterModeChanging = true;
            this.onDatabaseChanged();
        }
        else {
            DebugLog.error("ErrorState", "Cannot change filter mode right now!");
        }
    }
    
    public final boolean isPaused() {
        return this.paused;
    }
    
    @Override
    public void onDatabaseChanged() {
        DebugLog.debug("DebugState", "MainScene: onDatabaseChanged");
        // With no engine the notification is dropped entirely and not marked pending.
        if (this.gameEngine != null) {
            if (!this.gamePaused && !this.paused) {
                final long b = LibraryAccess.getDatabase().getVersion();
                // Only a version change reloads: if 5 is loaded, a report of 5 is ignored, while 6
                // is stored and triggers reloadContent.
                if (b == this.contentVersion) {
                    DebugLog.debug("MainScene", "onDatabaseChanged ignored due to the same content version - " + b);
                }
                else {
                    DebugLog.debug("MainScene", "onDatabaseChanged upgrading content version from " + this.contentVersion + " to " + b);
                    this.contentVersion = b;
                    this.reloadContent();
                }
            }
            else {
                DebugLog.debug("MainScene", "DataBaseChanged while isPaused " + this.gamePaused + " or mPaused " + this.paused + " >> DBChanged is now pending on resume");
                // resumePendingDatabaseChange picks this up from onResume or onResumeGame.
                this.databaseChangePending = true;
            }
        }
    }
    
    public final void reloadContent() {
        // Input from the scene controller is disabled before the reassignment is posted to the
        // engine thread, then a render is requested so the change shows.
        this.sceneController.setEnabled(false);
        this.runOnEngineThread(new SceneAssignRunnable(this));
        SceneStateHolder.sharedState.requestRender();
    }
    
    protected void queueSceneUpdate() {
        this.sceneLayer.queueTask(new SceneSetupTask(this));
        SceneStateHolder.sharedState.requestRender();
    }
    
    /**
     * Overridable per-frame hook; by default it queues a scene setup task through
     * queueSceneUpdate.
     */
    protected void updateScene() {
        this.queueSceneUpdate();
    }
    
    @Override
    public final void onLoopEmpty() {
        // Each empty-loop callback advances the frame count and schedules a scene update.
        ++this.frameCounter;
        this.updateScene();
    }
    
    protected final boolean hasNewFrame() {
        // Subclasses pair this with markFrameHandled to do work at most once per counted frame.
        return this.frameCounter != this.handledFrameCounter;
    }
    
    protected final void markFrameHandled() {
        this.handledFrameCounter = this.frameCounter;
    }
    
    public void onFilterChangeFinished(final boolean b) {
        this.filterModeChanging = false;
    }
    
    public static void attachNoMusicText(final MainScene mainScene, final Scene scene) {
        mainScene.addNoMusicText(scene);
    }
    
    private void addNoMusicText(final Scene scene) {
        (this.noMusicText = new TextLabel(-150.0f, 0.0f, this.renderer.getLatestFontTexture(), "No music files\nfound", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferManager())).setScale(1.5f);
        scene.addOverlay(this.noMusicText);
    }
    
    @Override
    public void onPause() {
        DebugLog.debug("MainScene", "onPause");
        // The flag is set before the superclass pause so tasks and database changes arriving
        // during it are deferred.
        this.paused = true;
        super.onPause();
    }
    
    /**
     * Both onResume and onResumeGame call this; the flag is cleared after the first call, so only
     * one refresh is posted per pending change.
     */
    private void resumePendingDatabaseChange() {
        if (this.databaseChangePending) {
            DebugLog.debug("MainScene", "DataBaseChanged is pending, scheduling it to be invoked in 100ms");
            // The refresh runs on the main thread 100 ms later rather than inline in the resume
            // callback.
            new Handler(Looper.getMainLooper()).postDelayed(new SceneRefreshTask(this), 100L);
        }
        this.databaseChangePending = false;
    }
    
    @Override
    public synchronized void onResume() {
        super.onResume();
        DebugLog.debug("MainScene", "onResume");
        // Unpausing before replaying the queue means any runOrDefer call made by a deferred task
        // runs at once instead of adding to the list being iterated.
        this.paused = false;
        if (this.deferredRunnables != null) {
            DebugLog.debug("MainScene", "Processing deferredToResume: " + this.deferredRunnables.size());
            for (final Runnable runnable : (LinkedList<Runnable>)this.deferredRunnables) {
                DebugLog.debug("MainScene", "Processing defferedToResume: " + runnable.toString());
                runnable.run();
            }
            this.deferredRunnables.clear();
        }
        DebugLog.debug("MainScene", "Trying resume on Resume");
        this.resumePendingDatabaseChange();
    }
}
