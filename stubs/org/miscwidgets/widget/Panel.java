// Stand-in for the miscwidgets sliding panel widget, which is not served: only what the program calls.
package org.miscwidgets.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionCallback;

/**
 * A panel that slides its content open and closed. The content is the panel's children; the slide
 * takes ANIMATION_MS and then tells the callbacks set since the last slide, once each, in order.
 */
public class Panel extends LinearLayout {
    public static final int TOP = 0;
    public static final int BOTTOM = 1;
    public static final int LEFT = 2;
    public static final int RIGHT = 3;
    public static final long ANIMATION_MS = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ActionCallback> callbacks = new ArrayList<ActionCallback>();
    private int layoutMode = TOP;
    private int progress;
    private boolean open = true;

    public Panel(Context context) {
        super(context);
    }

    public Panel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Closes the panel at once, with no callback. */
    public void a() {
        open = false;
        setContentVisibility(View.GONE);
    }

    public void a(int mode) {
        setLayoutMode(mode);
    }

    public void setLayoutMode(int mode) {
        layoutMode = mode;
        setOrientation(mode == LEFT || mode == RIGHT ? HORIZONTAL : VERTICAL);
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    public void a(ActionCallback callback) {
        setAnimationCallback(callback);
    }

    public void setAnimationCallback(ActionCallback callback) {
        if (callback != null)
            callbacks.add(callback);
    }

    public boolean a(boolean open, boolean animate) {
        return animateVisibility(open, animate);
    }

    /**
     * Opens or closes the panel; false, with nothing done, when it is already so. The callbacks
     * are told when the slide ends, after ANIMATION_MS when animated.
     */
    public boolean animateVisibility(final boolean open, boolean animate) {
        if (this.open == open)
            return false;
        this.open = open;
        if (open)
            setContentVisibility(View.VISIBLE);
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                if (!Panel.this.open)
                    setContentVisibility(View.GONE);
                List<ActionCallback> due = new ArrayList<ActionCallback>(callbacks);
                callbacks.clear();
                for (ActionCallback callback : due) {
                    if (open)
                        callback.onShowFinished();
                    else
                        callback.onHideFinished();
                }
            }
        };
        // The slide is a plain delay with no motion, while the miscwidgets Panel moves its content
        // with a translate animation.
        if (animate)
            handler.postDelayed(finish, ANIMATION_MS);
        else
            finish.run();
        return true;
    }

    public boolean b() {
        return isOpen();
    }

    public boolean isOpen() {
        return open;
    }

    public void b(int progress) {
        setProgress(progress);
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    private void setContentVisibility(int visibility) {
        // Every child is shown or hidden, the handle included, while the miscwidgets Panel hides
        // only its content view and keeps its handle.
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setVisibility(visibility);
    }
}
