// Stand-in for the AndEngine game engine, which is not served: only what the program calls.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;

import org.andengine.engine.options.EngineOptions;

import unnamed.FontManager;
import unnamed.GlContext;
import unnamed.Scene;
import unnamed.SceneNode;
import unnamed.TextureLoadListener;
import unnamed.TextureRegistry;
import unnamed.TouchEvent;

/**
 * The game engine. The stand-in draws nothing: while started it ticks on the main looper every
 * TICK_MS, running the tasks queued for the update thread, the registered update handlers, the
 * scene and the camera; and it hands the render view's touches to the scene in scene coordinates.
 */
public class Engine implements Runnable {
    public static final long TICK_MS = 16;

    private final EngineOptions options;
    private final TextureRegistry textureRegistry = new TextureRegistry();
    private final FontManager fontManager = new FontManager();
    private final GlContext glContext = new GlContext();
    private final ArrayList<TextureLoadListener> updateHandlers = new ArrayList<TextureLoadListener>();
    private final LinkedList<Runnable> updateThreadTasks = new LinkedList<Runnable>();
    /**
     * Ticks are posted to the main looper here, while AndEngine runs its updates on a separate
     * update thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Scene scene;
    private boolean running;

    public Engine(EngineOptions options) {
        this.options = options;
    }

    public EngineOptions getEngineOptions() {
        return options;
    }

    /** The scene. */
    public Scene c() {
        return scene;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }

    /** The camera. */
    public SceneNode e() {
        return options.getCamera();
    }

    /** The texture manager. */
    public TextureRegistry g() {
        return textureRegistry;
    }

    /** The font manager. */
    public FontManager h() {
        return fontManager;
    }

    public GlContext getGlContext() {
        return glContext;
    }

    public void registerUpdateHandler(TextureLoadListener updateHandler) {
        updateHandlers.add(updateHandler);
    }

    public void unregisterUpdateHandler(TextureLoadListener updateHandler) {
        updateHandlers.remove(updateHandler);
    }

    /** Runs the task on the next tick. */
    public synchronized void runOnUpdateThread(Runnable task) {
        updateThreadTasks.add(task);
    }

    public void start() {
        if (!running) {
            running = true;
            handler.postDelayed(this, TICK_MS);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        if (!running)
            return;
        // Every tick reports a fixed TICK_MS, 0.016 s, as elapsed, unlike AndEngine, which passes
        // the time measured since the last update.
        onTick(TICK_MS / 1000f);
        handler.postDelayed(this, TICK_MS);
    }

    /** One frame's updates. */
    public void onTick(float secondsElapsed) {
        LinkedList<Runnable> due;
        synchronized (this) {
            due = new LinkedList<Runnable>(updateThreadTasks);
            updateThreadTasks.clear();
        }
        for (Runnable task : due)
            task.run();
        for (TextureLoadListener updateHandler : new ArrayList<TextureLoadListener>(updateHandlers))
            updateHandler.onUpdate(secondsElapsed);
        if (scene != null)
            scene.onUpdate(secondsElapsed);
        if (e() != null)
            e().onUpdate(secondsElapsed);
    }

    /** A touch on the render view, handed to the scene. */
    public boolean onTouch(View view, MotionEvent event) {
        if (scene == null)
            return false;
        TouchEvent touchEvent = new TouchEvent(event.getActionMasked(), event.getX(), event.getY(), event);
        if (e() != null)
            e().surfaceToScene(touchEvent, view.getWidth(), view.getHeight());
        return scene.onSceneTouchEvent(touchEvent);
    }
}
