/*
 * An ImageView that plays or stops the sample for the track URL it holds, showing the listen icon
 * when stopped and the stop icon when playing. The button registers itself with the SamplePlayer
 * singleton through switchButton, both when it is built and on every setTrackUrl, and clicks go to
 * a MusicButtonClickListener. The static helpers scan only the rows of Main's list that are
 * attached, so rows scrolled out of view are not reached. Detaching the view from its window stops
 * playback for its URL.
 */
package com.callevex.ptm.ptm.meta;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.Main;

import unnamed.Logger;
import unnamed.MusicButtonClickListener;
import unnamed.SamplePlayer;

public class ComponentMusicButton extends ImageView {

    private String trackUrl;
    /**
     * Set to this in init and returned by getSelf.
     */
    private ComponentMusicButton self;

    private int playIconRes = R.drawable.ic_btn_listen_selector;
    private int stopIconRes = R.drawable.ic_btn_stop_selector;

    public static String getTrackUrl(ComponentMusicButton instance) {
        return instance.trackUrl;
    }

    public static void setTrackUrl(ComponentMusicButton instance, String value) {
        instance.trackUrl = value;
    }

    public static ComponentMusicButton getSelf(ComponentMusicButton instance) {
        return instance.self;
    }

    public ComponentMusicButton(Context context) {
        super(context);
        init();
    }

    public ComponentMusicButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Rows without a button_listen view are skipped; every other visible button is shown as
     * stopped.
     */
    public static void stopAllButtons(Main main) {
        ListView lv = (ListView) main.findViewById(com.callevex.ptm.R.id.list);

        for (int i = 0; i < lv.getChildCount(); i++) {
            View rowView = lv.getChildAt(i);
            ComponentMusicButton button = (ComponentMusicButton) rowView
                    .findViewById(com.callevex.ptm.R.id.button_listen);
            if (button != null) {
                button.setStopState();
            }
        }
    }

    /**
     * Returns the first visible button whose URL equals trackUrl, or null; buttons with no URL
     * never match, and a null trackUrl also finds nothing.
     */
    public static ComponentMusicButton findButton(Main main, String trackUrl) {
        ListView lv = (ListView) main.findViewById(com.callevex.ptm.R.id.list);

        for (int i = 0; i < lv.getChildCount(); i++) {
            View rowView = lv.getChildAt(i);
            ComponentMusicButton button = (ComponentMusicButton) rowView.findViewById(com.callevex.ptm.R.id.button_listen);
            if (button != null && button.trackUrl != null && button.trackUrl.equals(trackUrl)) {
                return button;
            }
        }

        return null;
    }

    public final String getTrackUrl() {
        return trackUrl;
    }

    public final void setStopState() {
        Logger.info("ComponentMusicButton", "Setting stop for " + this.toString());

        // The stopped state shows the play (listen) icon.
        super.setImageResource(playIconRes);
        super.invalidate();

        if ((getParent()) instanceof FrameLayout) {
            ((FrameLayout) getParent()).postInvalidate();
        }

        ViewParent parent = getParent();
        // Walks up to the nearest ListView ancestor and posts one redraw for it; with no ListView
        // ancestor the loop ends when getParent returns null.
        while (parent != null) {
            if (parent instanceof ListView) {
                ((ListView) parent).postInvalidate();
                break;
            } else {
                parent = parent.getParent();
            }
        }
    }

    public final void setPlayState() {
        Logger.info("ComponentMusicButton", "Setting playing for " + this.toString());

        // The playing state shows the stop icon so that the next tap stops playback.
        super.setImageResource(stopIconRes);
        super.invalidate();

        if ((getParent()) instanceof FrameLayout) {
            ((FrameLayout) getParent()).postInvalidate();
        }

        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof ListView) {
                ((ListView) parent).postInvalidate();
                break;
            } else {
                parent = parent.getParent();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // trackUrl may still be null if it was never set, and it is passed on as it stands.
        SamplePlayer.getInstance().stopPlaybackFor(trackUrl);
    }

    private void init() {
        this.self = this;
        setImageResource(R.drawable.ic_btn_listen_selector);

        // init runs inside the constructor before any setTrackUrl call, so trackUrl is still null
        // here.
        SamplePlayer.getInstance().switchButton(this, trackUrl);

        MusicButtonClickListener listener = new MusicButtonClickListener(this);
        setOnClickListener(listener);
    }

    public final void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;

        // Registers again with the new URL, which is needed when a list reuses the row for another
        // track.
        SamplePlayer.getInstance().switchButton(this, this.trackUrl);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.info("ComponentMusicButton", "onTouchEvent : " + event.getAction() + " from " + this.toString());

        // After logging, default handling runs, and that is what fires the click listener.
        return super.onTouchEvent(event);
    }
}
