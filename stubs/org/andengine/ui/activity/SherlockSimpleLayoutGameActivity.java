// Stand-in for the AndEngine game engine, which is not served: only what the program calls.
package org.andengine.ui.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.input.InputHandler;
import org.andengine.opengl.view.RenderSurfaceView;

import unnamed.GlContext;
import unnamed.Scene;
import unnamed.TextureRegistry;

/**
 * An ActionBarSherlock activity that runs the game engine in a layout of its own. onCreate makes
 * the engine from onCreateEngineOptions, sets the layout (getLayoutID) and finds its render view
 * (getRenderSurfaceViewID), then calls onCreateResources and onCreateScene; onResume starts the
 * engine and calls onResumeGame; onPause pauses the game (onPause2); onDestroy calls
 * onDestroyResources.
 */
public abstract class SherlockSimpleLayoutGameActivity extends SherlockFragmentActivity {
    protected Engine gameEngine;
    protected RenderSurfaceView renderSurfaceView;
    protected boolean gamePaused = true;
    private final InputHandler inputHandler = new InputHandler();

    public abstract EngineOptions onCreateEngineOptions();

    protected abstract int getLayoutID();

    protected abstract int getRenderSurfaceViewID();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameEngine = new Engine(onCreateEngineOptions());
        onSetContentView();
        // Resources and scene are made at once in onCreate, with no callbacks, while AndEngine's
        // game activities make them through callbacks once the render surface is created.
        onCreateResources();
        gameEngine.setScene(onCreateScene());
    }

    protected void onSetContentView() {
        setContentView(getLayoutID());
        renderSurfaceView = (RenderSurfaceView) findViewById(getRenderSurfaceViewID());
        renderSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return gameEngine.onTouch(view, event);
            }
        });
    }

    protected void onCreateResources() {
    }

    protected Scene onCreateScene() {
        return new Scene();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (renderSurfaceView != null)
            renderSurfaceView.onResume();
        gamePaused = false;
        gameEngine.start();
        onResumeGame();
    }

    public void onResumeGame() {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!gamePaused)
            onPause2();
        if (renderSurfaceView != null)
            renderSurfaceView.onPause();
    }

    /** Pauses the game: the engine stops ticking. */
    public synchronized void onPause2() {
        gamePaused = true;
        gameEngine.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        gameEngine.stop();
        onDestroyResources();
    }

    public void onDestroyResources() {
    }

    public Engine getEngine() {
        return gameEngine;
    }

    public TextureRegistry getTextureManager() {
        return gameEngine.g();
    }

    public GlContext getVertexBufferManager() {
        return gameEngine.getGlContext();
    }

    public InputHandler getInputHandler() {
        return inputHandler;
    }

    public void runOnEngineThread(Runnable task) {
        gameEngine.runOnUpdateThread(task);
    }
}
