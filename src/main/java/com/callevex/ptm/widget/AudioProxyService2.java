/*
 * Service that turns widget and sleep-timer intents into playback commands on AudioService. Each
 * start intent goes through handleIntent: when the AudioCommunicator is bound, the action prefix
 * selects a binder call. Otherwise the intent is stored in pendingIntent, the service binds, and
 * onServiceBound replays the intent once the connection is up. As a playback listener it also
 * redraws all widgets when the track changes and when playback ends. Actions are matched with
 * startsWith, so suffixes such as a timestamp or " copy " still select the same branch.
 */
package com.callevex.ptm.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.widget.Toast;

import com.callevex.ptm.R;
import com.callevex.ptm.audio.AudioService;
import com.callevex.ptm.audio.MediaButtonsReceiver;
import com.callevex.ptm.audio.PrefsUtils;
import com.callevex.ptm.glscreen.prefs.SleepTimerDialog;

import java.util.LinkedList;

import unnamed.AudioCommunicator;
import unnamed.Logger;
import unnamed.PlaybackCallback;
import unnamed.PlaybackListener;
import unnamed.ToastHelper;
import unnamed.Track;
import unnamed.WidgetUpdater;

public class AudioProxyService2 extends Service implements PlaybackCallback,
        PlaybackListener {

    /**
     * Media-button receiver component, registered with AudioManager whenever headset controls are
     * enabled.
     */
    private ComponentName widgetComponent;

    /**
     * Holds the binder, the service connection and the listener list; created lazily by the first
     * intent that arrives while unbound.
     */
    private AudioCommunicator state;

    /**
     * Intent received before binding completed; onServiceBound replays it and then clears it.
     */
    private Intent pendingIntent;

    private AudioManager audioManager;

    /**
     * Set in onServiceBound and cleared in onServiceUnbound; handleIntent only calls the binder
     * while it is true.
     */
    private volatile boolean bound = false;

    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        widgetComponent = new ComponentName(getPackageName(),
                MediaButtonsReceiver.class.getName());
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        handleIntent(intent);
        // With START_NOT_STICKY, the system does not restart the service after killing it, so
        // widget actions that have not yet arrived are not redelivered.
        return START_NOT_STICKY;
    }

    private void handleIntent(final Intent intent) {

        if (intent != null) {

            final String action = intent.getAction();

            Logger.log("@ AudioProxyService", "Intent received : " + action);

            if (action != null) {

                // Re-acquires the audio manager if onCreate left it missing, then registers the
                // media-button receiver again on every action while headset controls are enabled.
                if (audioManager == null) {
                    audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                    widgetComponent = new ComponentName(getPackageName(),
                            MediaButtonsReceiver.class.getName());
                }
                if (audioManager != null) {
                    if (PrefsUtils.isHeadsetControlsEnabled(this))
                        audioManager
                                .registerMediaButtonEventReceiver(widgetComponent);
                }

                // A build request draws the given widget in a default state, then rewrites the
                // action to a timestamped refresh. The same intent then continues into the refresh
                // branch below, or is replayed as a refresh after binding.
                if (action.startsWith("build")) {
                    Logger.log("@ AudioProxyService", "Widget BUILD");
                    final int[] appWidgetIds = new int[] { intent.getIntExtra(
                            AppWidgetManager.EXTRA_APPWIDGET_ID, 0) };
                    WidgetUpdater.updateWidgetViews(this, AppWidgetManager
                            .getInstance(this), appWidgetIds, null, 0, -1, -1);
                    intent.setAction("refresh" + System.currentTimeMillis());
                }

                final String action2 = intent.getAction();

                if (bound && state != null && state.binder != null) {
                    Logger.log("@ AudioProxyService", "mState != null");

                    if (action2.startsWith("stopnow")) {
                        Logger.log("@ AudioProxyService", "AudioProxyService STOP NOW");
                        // A state of 1 is treated as playing here and in the play toggle: stopnow
                        // pauses only then, stopafter asks the binder to suppress completion, and
                        // both switch the sleep timer off.
                        if (state.binder.getState() == 1) {
                            state.binder.pause();
                        }
                        SleepTimerDialog.clearSleepIntent();
                        PrefsUtils.setSleepTimerOn(this, false);

                    } else if (action2.startsWith("stopafter")) {
                        Logger.log("@ AudioProxyService",
                                "AudioProxyService STOP AFTER");
                        if (state.binder.getState() == 1) {
                            state.binder.suppressCompletion();
                        }
                        SleepTimerDialog.clearSleepIntent();
                        PrefsUtils.setSleepTimerOn(this, false);

                    } else if (action2.startsWith("play")) {
                        Logger.log("@ AudioProxyService", "Widget PLAY/PAUSE");
                        if (state.binder.getState() == 1) {
                            state.binder.pause();
                        } else {
                            state.binder.startPlayback();
                        }
                    } else if (action2.startsWith("next")) {
                        Logger.log("@ AudioProxyService", "Widget NEXT");
                        state.binder.next();

                    } else if (action2.startsWith("prev")) {
                        Logger.log("@ AudioProxyService", "Widget PREV");
                        state.binder.previous();
                    } else if (action2.startsWith("refresh")) {
                        Logger.log("@ AudioProxyService", "Widget REFRESH");
                        WidgetUpdater.updateWidgets(this, state.binder
                                .getCurrentTrackId(), state.binder.getState(),
                                state.binder.getRepeatMode(), state.binder.getShuffleMode());
                    } else if (action2.startsWith("repeat")) {
                        // Cycles the repeat mode through 0, 1 and 2: from 2 the increment gives 3,
                        // which wraps to 0 and shows the repeat-off label.
                        int repeatMode = state.binder.getRepeatMode() + 1;
                        if (repeatMode > 2) {
                            repeatMode = 0;
                        }
                        String labelText;
                        if (repeatMode == 0) {
                            labelText = getString(R.string.repeat_off);
                            state.binder.setRepeatMode(0);
                        } else if (repeatMode == 1) {
                            labelText = getString(R.string.repeat_all_playlist);
                            state.binder.setRepeatMode(1);
                        } else {
                            labelText = getString(R.string.repeat_single_track);
                            state.binder.setRepeatMode(2);
                        }
                        ToastHelper.createStyledToast(this, labelText,
                                Toast.LENGTH_SHORT).show();

                        WidgetUpdater.updateWidgets(this, state.binder
                            .getCurrentTrackId(), state.binder.getState(),
                                state.binder.getRepeatMode(), -1);
                    } else if (action2.startsWith("shuffle")) {
                        // Shuffle toggles between 0 and 1. getShuffleLabel both returns the label
                        // and applies the new mode, so the widget update below already reads the
                        // changed value.
                        int shuffleMode = state.binder.getShuffleMode() + 1;
                        if (shuffleMode > 1)
                            shuffleMode = 0;
                        ToastHelper.createStyledToast(this,
                                getShuffleLabel(shuffleMode),
                                Toast.LENGTH_SHORT).show();
                        WidgetUpdater.updateWidgets(this, state.binder
                                .getCurrentTrackId(), state.binder.getState(), -1,
                                state.binder.getShuffleMode());
                    } else if (action2.startsWith("shuff_on")) {
                        ToastHelper.createStyledToast(this,
                                getShuffleLabel(1), Toast.LENGTH_SHORT)
                                .show();
                    } else if (action2.startsWith("shuff_off")) {
                        ToastHelper.createStyledToast(this,
                                getShuffleLabel(0), Toast.LENGTH_SHORT)
                                .show();
                    }
                }

                else {
                    Logger.log("@ AudioProxyService", "mState == null");
                    // The communicator is kept across rebinds and its connection is reused; only
                    // the most recent pending intent is kept.
                    if (state == null) {
                        state = new AudioCommunicator();
                        state.callback = this;
                    }
                    pendingIntent = intent;
                    bindService(new Intent(this, AudioService.class),
                            state.connection, BIND_AUTO_CREATE);
                }
            }

        }
    }

    /**
     * Side effect: sets the binder's shuffle mode to 1 for input 1 and to 0 for any other input,
     * so it may only run while bound.
     */
    private String getShuffleLabel(int shuffleMode) {
        String label;
        if (shuffleMode == 1) {
            label = getString(R.string.shuffle_on);
            state.binder.setShuffleMode(1);
        } else {
            label = getString(R.string.shuffle_off);
            state.binder.setShuffleMode(0);
        }

        return label;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only if a communicator exists, since bindService is only ever called after one
        // was created.
        if (state != null) {
            state.removeListener(this);
            unbindService(state.connection);
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Marks the binder usable, subscribes to playback events and redraws all widgets. A stored
     * intent is copied with " copy " appended to its action and with only its widget id extra,
     * then run through handleIntent, which now takes the bound branch.
     */
    @Override
    public final void onServiceBound() {
        Logger.log("@ AudioProxyService", "Service binded to Audio service");
        bound = true;
        state.addListener(this);

        WidgetUpdater.updateAllWidgets(this,
                state.binder.getCurrentTrackId(), state.binder.getState());

        if (pendingIntent != null) {
            Logger.log("@ AudioProxyService", "Executing delayed intent = "
                    + pendingIntent.getAction());
            final Intent intent = new Intent(this, AudioProxyService2.class);
            intent.setAction(pendingIntent.getAction() + " copy ");
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingIntent
                    .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
            handleIntent(intent);
            pendingIntent = null;
        }
    }

    @Override
    public final void onServiceUnbound() {
        bound = false;

    }

    @Override
    public final void onTrackChanged(Track track, int trackIndex) {
        WidgetUpdater.updateAllWidgets(this,
                state.binder.getCurrentTrackId(), state.binder.getState());

    }

    @Override
    public final void onProgress(int seconds, int permille) {
    }

    /**
     * Uses the status passed in rather than querying the binder for it.
     */
    @Override
    public final void onPlaybackEnded(int newStatus) {
        WidgetUpdater.updateAllWidgets(this,
                state.binder.getCurrentTrackId(), newStatus);
    }

    @Override
    public final void onQueueChanged(LinkedList queue, int newStatus) {
    }
}
