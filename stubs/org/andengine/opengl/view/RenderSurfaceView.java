// Stand-in for the AndEngine game engine, which is not served: only what the program calls.
package org.andengine.opengl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view the engine renders into. The stand-in draws nothing: it keeps the render mode and
 * counts render requests.
 */
public class RenderSurfaceView extends View {
    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;

    private int renderMode = RENDERMODE_CONTINUOUSLY;
    private int renderRequests;
    private boolean resumed;

    public RenderSurfaceView(Context context) {
        super(context);
    }

    public RenderSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the render mode. */
    public void a(int mode) {
        renderMode = mode;
    }

    /** Asks for a frame. */
    public void b() {
        renderRequests++;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public int getRenderRequests() {
        return renderRequests;
    }

    /**
     * onResume and onPause only set a flag here, where GLSurfaceView resumes and pauses its render
     * thread.
     */
    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public boolean isResumed() {
        return resumed;
    }
}
