/*
 * Drives the main screen's camera (the engine that Main exposes as a SceneState2) inside a
 * Robolectric-built activity. A shared setup enlarges the scroll bounds and centres the camera.
 * Each test then either calls the camera directly or sends synthetic touches to the render view.
 * Time moves only through tick, so every check on clamping, pull-back or animation comes after a
 * long enough tick. The multi-finger touch helper here is also used by the wider main-screen
 * tests.
 */
package com.callevex.ptm.glscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.callevex.ptm.ProgramState;
import com.callevex.ptm.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AnimationLoop;
import unnamed.BoundListener;
import unnamed.DoneCallback;
import unnamed.PtmLicenseHelper;
import unnamed.ScaleDownAnimation;
import unnamed.SceneState2;

/**
 * The main screen's camera rules, through glscreen.Main as the program starts it: zoom limits,
 * scroll bounds, a pinch routed to zoom and a drag to scroll, and an animation run by the
 * engine's ticks.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenCameraTest {
    private Main main;
    /**
     * The same object as main.engine, held under its camera type; every test reads and drives it.
     */
    private SceneState2 camera;
    private View surface;

    @Before
    public void startMainScreen() {
        // Resets program state and records the licence as accepted before the activity is built,
        // so each test starts Main from the same state.
        PtmLicenseHelper.acceptLicense(ProgramState.freshStart());
        main = Robolectric.buildActivity(Main.class).setup().get();
        View root = main.getWindow().getDecorView();
        // Gives the window a fixed 480 x 800 size, which the touch coordinates in the tests
        // assume; for example, x 240 is the horizontal centre.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // Lets startup work posted to the main looper run before the engine and render view are
        // read.
        tick(200);
        camera = main.engine;
        surface = main.findViewById(R.id.glScreen);
        // A wall of albums far larger than the view.
        SceneState2.setTop(6000f);
        SceneState2.setBottom(6000f);
        // resetBounds comes after both static setters so the camera's limits are taken from the
        // 6000 px wall; the position 3000, 3000 then lies inside them.
        camera.resetBounds();
        camera.setPosition(3000f, 3000f);
        tick(100);
    }

    /**
     * Advances the main looper's clock by ms and runs whatever falls due; this is the only way
     * time passes for the engine here.
     */
    private static void tick(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** A touch with one finger at each point, as the render view receives it. */
    static void touch(View surface, int action, float[]... pointers) {
        // Pointer ids equal their array index, so the second float pair is pointer 1, matching the
        // index shifted into the pointer-down and pointer-up actions.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers.length];
        for (int i = 0; i < pointers.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = pointers[i][0];
            coords[i].y = pointers[i][1];
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, pointers.length, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
        surface.dispatchTouchEvent(event);
        // The event was taken from the shared pool, so it is returned once dispatch is done.
        event.recycle();
    }

    @Test
    public void zoomIsHeldBetweenTheScreensLimits() {
        // 5 is above the upper limit, so after one tick the zoom is held at 0.66667; 0.01 is below
        // the lower one and is held at 0.24.
        camera.setZoom(5f);
        tick(50);
        assertEquals(0.66667f, camera.getZoom(), 0.001f);

        camera.setZoom(0.01f);
        tick(50);
        assertEquals(0.24f, camera.getZoom(), 0.001f);
    }

    @Test
    public void aScrollPastTheWallsEdgeIsPulledBack() {
        // translate itself does not clamp: right after it, the view's left edge is more than 1000
        // px past the left bound.
        camera.translate(-20000f, 0f);
        assertTrue(camera.getViewLeft() < camera.getBound(BoundListener.BOUND_LEFT) - 1000f);

        // The view is drawn back only over the engine's ticks, ending within 1 px of the bound
        // after 3 s.
        tick(3000);
        assertEquals(camera.getBound(BoundListener.BOUND_LEFT), camera.getViewLeft(), 1f);
    }

    @Test
    public void aDragScrollsTheWall() {
        float startY = camera.getPositionY();
        // One finger moves from y 500 to y 350 in two steps, 150 px upward in all.
        touch(surface, MotionEvent.ACTION_DOWN, new float[] {240, 500});
        touch(surface, MotionEvent.ACTION_MOVE, new float[] {240, 450});
        touch(surface, MotionEvent.ACTION_MOVE, new float[] {240, 350});
        touch(surface, MotionEvent.ACTION_UP, new float[] {240, 350});

        // The content follows the finger: 150 px up at zoom 0.24 moves the camera down by
        // 150 / 0.24 / scale.
        assertEquals(startY + 150f / camera.getZoom() / camera.getScale(), camera.getPositionY(), 1f);
    }

    @Test
    public void aPinchZoomsTheWall() {
        float startZoom = camera.getZoom();
        // The fingers start 80 px apart (x 200 and 280) and spread to 160 px (200 and 360), a
        // ratio of 2, so the zoom doubles: from 0.24 to 0.48, still under the 0.66667 cap.
        touch(surface, MotionEvent.ACTION_DOWN, new float[] {200, 400});
        touch(surface, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[] {200, 400}, new float[] {280, 400});
        touch(surface, MotionEvent.ACTION_MOVE, new float[] {200, 400}, new float[] {360, 400});
        touch(surface, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[] {200, 400}, new float[] {360, 400});
        touch(surface, MotionEvent.ACTION_UP, new float[] {200, 400});

        assertEquals(startZoom * 2f, camera.getZoom(), 0.001f);
    }

    @Test
    public void anAnimationRunsOnTheEnginesTicksAndCallsBack() {
        camera.setZoom(0.6f);
        tick(50);
        // A one-element array lets the anonymous callback set a flag that the test can then read.
        final boolean[] done = new boolean[1];
        ScaleDownAnimation unzoom = new ScaleDownAnimation(null);
        unzoom.listener = new DoneCallback() {
            @Override
            public void onDone() {
                done[0] = true;
            }
        };
        // The animation runs only once added to the shared AnimationLoop, which advances on the
        // looper's ticks.
        AnimationLoop.instance.add(unzoom);

        // After 100 ms the zoom has begun to fall but the callback has not fired; within a further
        // second it has fired, and the zoom rests at the 0.24 floor.
        tick(100);
        assertTrue(camera.getZoom() < 0.6f && !done[0]);
        tick(1000);
        assertTrue(done[0]);
        assertEquals(0.24f, camera.getZoom(), 0.01f);
    }
}
