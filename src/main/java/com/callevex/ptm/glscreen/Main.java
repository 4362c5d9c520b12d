/*
 * Drives the main screen on top of MainScene's rendered album wall. onCreate opens the library
 * database and starts a scan before the scene is built. It then wires the transport buttons, the
 * seek and volume bars and the three now-playing drawers, starts and binds AudioService, and
 * registers for library broadcasts. Queue events from MusicQueueProvider go to the service binder
 * once it is connected; until then they are deferred and re-fired. Playback callbacks update the
 * play icons, the times and the highlighted track. onDestroy removes every registration and
 * unbinds.
 */
package com.callevex.ptm.glscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.callevex.ptm.MusicQueue.QueueLoadEvent;
import com.callevex.ptm.R;
import com.callevex.ptm.audio.AudioService;
import com.callevex.ptm.glscreen.camera.PlaneAction;
import com.callevex.ptm.glscreen.camera.PlaneAction.SceneMode;
import com.callevex.ptm.library.scanner.Scanner;
import com.mobeta.android.dslv.DragSortListView;

import java.util.LinkedList;

import org.andengine.opengl.view.RenderSurfaceView;

import unnamed.AlbumContextMenuHelper;
import unnamed.AnimationLoop;
import unnamed.ArtistContextMenuHelper;
import unnamed.AudioCommunicator;
import unnamed.AudioController;
import unnamed.EqualizerBandListener;
import unnamed.EqualizerLaunchClickListener;
import unnamed.FilterManager;
import unnamed.GenreSchema;
import unnamed.LibraryAccess;
import unnamed.LibraryFsHelper;
import unnamed.MainActivityHandler;
import unnamed.MainActivityServiceClickListener;
import unnamed.MainActivityServiceClickListenerB;
import unnamed.MainActivityServiceClickListenerC;
import unnamed.MainTabCheckRunnable;
import unnamed.MusicCatalogLaunchClickListener;
import unnamed.MusicCatalogLaunchClickListenerB;
import unnamed.MusicCatalogLaunchClickListenerC;
import unnamed.MusicQueueProvider;
import unnamed.NextTrackClickListener2;
import unnamed.NowPlayingAdapter;
import unnamed.NowPlayingClickListener;
import unnamed.PlayButtonBackgroundRunnable;
import unnamed.PlayPauseClickListener2;
import unnamed.PlaybackCallback;
import unnamed.PlaybackListener;
import unnamed.PlaybackPositionListener;
import unnamed.PlaybackSeekBarListener;
import unnamed.PlaylistAddClickListener;
import unnamed.PlaneItem;
import unnamed.PlaylistManager;
import unnamed.PlaylistPaths;
import unnamed.PreviousTrackClickListener2;
import unnamed.QueueChangeListener;
import unnamed.QueueDialogClickListener;
import unnamed.QueueLoadListener;
import unnamed.QueuePositionListener;
import unnamed.RadioCheckedClickListener;
import unnamed.RadioModeClickListener;
import unnamed.RemoteDownloadCheckRunnable;
import unnamed.RepeatButtonListener;
import unnamed.ScanScheduler;
import unnamed.SceneModeListener;
import unnamed.ShuffleButtonListener;
import unnamed.Track;
import unnamed.TrackContextMenuHelper;
import unnamed.UiUtils;
import unnamed.VolumeSeekBarListener;

/**
 * The main screen: the album carousel, the open album's panels, the transport controls and the
 * now-playing drawers. It binds the playback service and hands it the queue that the rest of the
 * program loads into MusicQueueProvider.
 */
public class Main extends MainScene implements PlaybackCallback, PlaybackListener, QueueLoadListener,
        QueuePositionListener, QueueChangeListener, SceneModeListener {

    /** Which kind of plane the open context menu belongs to. */
    public enum ContextSelection {
        PLANE_ALBUM, PLANE_ARTIST
    }

    /**
     * Request code of the catalog screen; together with RESULT_STORE, onActivityResult switches
     * the wall to the GenreSchema filter.
     */
    private static final int REQUEST_CATALOG = 0;
    private static final int RESULT_STORE = 667;

    private static boolean startupAborted = false;

    /**
     * Created in onCreate after the service is started; it serves recommendation requests from the
     * library broadcast and is shut down in onDestroy.
     */
    public ScanScheduler musicPlayer;
    public boolean pendingStoreOpen;
    /**
     * Album to open in play mode once the next filter change finishes; onFilterChangeFinished
     * consumes it.
     */
    public PlaneItem pendingAlbum;
    /**
     * Decides, for a menu on a plane rather than a list, whether the artist helper or the album
     * helper builds and handles it.
     */
    public ContextSelection contextSelection;
    public Long selectedAlbumId;
    public Long selectedArtistId;

    /**
     * Holds the service connection and, once connected, the binder; many calls check binder for
     * null, since it is unset until the connection completes.
     */
    private AudioCommunicator serviceState;
    private NowPlayingAdapter nowPlayingAdapter;
    private SlidingDrawer nowPlayingDrawer;
    private SlidingDrawer nowPlayingMiniDrawer;
    private SlidingDrawer nowPlayingLandDrawer;
    private ListView nowPlayingList;
    private ListView nowPlayingMiniList;
    private ListView nowPlayingLandList;
    private TextView timeText1;
    private TextView timeText2;
    private TextView landTimeText1;
    private TextView landTimeText2;
    private SeekBar seekBar;
    private SeekBar landSeekBar;
    private View actionButton2;
    private RadioGroup modeSelector;
    private Handler handler;
    private Runnable deferredAction;
    /** The view whose context menu is open: the album list, the track list or a plane. */
    private int contextMenuSource;

    public static boolean isStartupAborted() {
        return startupAborted;
    }

    public static AudioCommunicator getAudioServiceState(Main main) {
        return main.serviceState;
    }

    public static SlidingDrawer getNowPlayingDrawer(Main main) {
        return main.nowPlayingDrawer;
    }

    public static SlidingDrawer getNowPlayingMiniDrawer(Main main) {
        return main.nowPlayingMiniDrawer;
    }

    public static SlidingDrawer getNowPlayingLandDrawer(Main main) {
        return main.nowPlayingLandDrawer;
    }

    public static ListView getNowPlayingList(Main main) {
        return main.nowPlayingList;
    }

    public static ListView getNowPlayingMiniList(Main main) {
        return main.nowPlayingMiniList;
    }

    public static ListView getNowPlayingLandList(Main main) {
        return main.nowPlayingLandList;
    }

    public static NowPlayingAdapter getNowPlayingAdapter(Main main) {
        return main.nowPlayingAdapter;
    }

    public static TextView getTimeText1(Main main) {
        return main.timeText1;
    }

    public static TextView getTimeText2(Main main) {
        return main.timeText2;
    }

    public static TextView getLandTimeText1(Main main) {
        return main.landTimeText1;
    }

    public static TextView getLandTimeText2(Main main) {
        return main.landTimeText2;
    }

    public static View getActionButton2(Main main) {
        return main.actionButton2;
    }

    public static RadioGroup getModeSelector(Main main) {
        return main.modeSelector;
    }

    public static Handler getHandler(Main main) {
        return main.handler;
    }

    public static RenderSurfaceView getSurfaceView(Main main) {
        return main.renderSurfaceView;
    }

    /**
     * Repeat mode 1 is the whole playlist, 2 a single track, and anything else off.
     */
    public static String getRepeatLabel(Main main, int mode) {
        return main.getString(mode == 1 ? R.string.repeat_all_playlist : mode == 2 ? R.string.repeat_single_track
                : R.string.repeat_off);
    }

    public static String getShuffleLabel(Main main, int mode) {
        return main.getString(mode == 1 ? R.string.shuffle_on : R.string.shuffle_off);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.main;
    }

    @Override
    protected int getRenderSurfaceViewID() {
        return R.id.glScreen;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The scene's planes read the library while the engine creates them in super.onCreate.
        LibraryAccess.openDatabase(this);
        // The phone's music is scanned from the start, within the folder filter when it is on; the
        // first-run help's wait page waits for it.
        if (!Scanner.getInstance().isRunning()) {
            // Folder filter preferences are loaded first, so isFilterEnabled and getFilteredPaths
            // below see the saved choice; with the filter off, the scan gets null instead of a
            // path list.
            FilterManager.getInstance().loadFromPreferences(this);
            // The filtered paths pass through removeSubPaths and then addPlaylistDirs before the
            // scan from /mnt uses them.
            Scanner.getInstance().startScanFrom(LibraryAccess.getDatabase(), "/mnt", true,
                    FilterManager.getInstance().isFilterEnabled() ? PlaylistPaths.addPlaylistDirs(
                            PlaylistPaths.removeSubPaths(FilterManager.getInstance().getFilteredPaths())) : null);
        }
        // The scene and its layout exist only after this call, so every findViewById below must
        // follow it.
        super.onCreate(savedInstanceState);
        handler = new MainActivityHandler(this);

        nowPlayingAdapter = new NowPlayingAdapter(this);
        nowPlayingDrawer = (SlidingDrawer) findViewById(R.id.drawer_nowplaying);
        nowPlayingMiniDrawer = (SlidingDrawer) findViewById(R.id.drawer_nowplaying_mini);
        nowPlayingLandDrawer = (SlidingDrawer) findViewById(R.id.drawer_nowplaying_land);
        nowPlayingList = (ListView) findViewById(R.id.list_nowplaying);
        nowPlayingMiniList = (ListView) findViewById(R.id.list_nowplaying_mini);
        nowPlayingLandList = (ListView) findViewById(R.id.list_nowplaying_land);
        EqualizerBandListener queueMove = new EqualizerBandListener(this);
        PlaybackPositionListener queueRemove = new PlaybackPositionListener(this);
        // The three drawers share one drop listener and one remove listener, so all three react
        // alike to drags and removals.
        for (ListView list : new ListView[] { nowPlayingList, nowPlayingMiniList, nowPlayingLandList }) {
            ((DragSortListView) list).setDropListener(queueMove);
            ((DragSortListView) list).setRemoveListener(queueRemove);
        }

        timeText1 = (TextView) findViewById(R.id.text_time1);
        timeText2 = (TextView) findViewById(R.id.text_time2);
        landTimeText1 = (TextView) findViewById(R.id.land_text_time1);
        landTimeText2 = (TextView) findViewById(R.id.land_text_time2);
        seekBar = (SeekBar) findViewById(R.id.player_seek_bar);
        landSeekBar = (SeekBar) findViewById(R.id.land_seek_bar);
        PlaybackSeekBarListener seekListener = new PlaybackSeekBarListener(this);
        seekBar.setOnSeekBarChangeListener(seekListener);
        landSeekBar.setOnSeekBarChangeListener(seekListener);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        SeekBar volume = (SeekBar) findViewById(R.id.land_seek_volume);
        // The volume bar uses the music stream's own scale, from 0 to its maximum, and starts at
        // the current volume.
        volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volume.setOnSeekBarChangeListener(new VolumeSeekBarListener(this, audioManager));

        // One listener serves every id listed with it, since the same button appears under each of
        // those ids.
        setClickListener(new PlayPauseClickListener2(this), R.id.btn_play, R.id.btn_play2, R.id.btn_play3);
        setClickListener(new NextTrackClickListener2(this), R.id.btn_next, R.id.btn_next2, R.id.btn_next3);
        setClickListener(new PreviousTrackClickListener2(this), R.id.btn_prev, R.id.btn_prev2, R.id.btn_prev3);
        setClickListener(new RepeatButtonListener(this), R.id.btn_repeat, R.id.btn_land_repeat);
        setClickListener(new ShuffleButtonListener(this), R.id.btn_shuffle, R.id.btn_land_shuffle);
        setClickListener(new EqualizerLaunchClickListener(this), R.id.btn_land_equaliser);
        setClickListener(new PlaylistAddClickListener(this), R.id.btn_land_lyrics);
        setClickListener(new MusicCatalogLaunchClickListener(this), R.id.btn_library);
        setClickListener(new MusicCatalogLaunchClickListenerB(this), R.id.btn_library2);
        setClickListener(new MusicCatalogLaunchClickListenerC(this), R.id.btn_library3);
        setClickListener(new MainActivityServiceClickListener(this), R.id.btn_nowplaying);
        setClickListener(new MainActivityServiceClickListenerB(this), R.id.btn_nowplaying2);
        setClickListener(new MainActivityServiceClickListenerC(this), R.id.btn_nowplaying3);
        setClickListener(new QueueDialogClickListener(this), R.id.nowplaying_header, R.id.nowplaying_headerm);

        // The action bar shows a custom view holding the mode tabs and a second action button;
        // these are looked up inside that view rather than in the activity layout.
        getSupportActionBar().setCustomView(R.layout.view_ptm_action_bar_main);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        View bar = getSupportActionBar().getCustomView();
        modeSelector = (RadioGroup) bar.findViewById(R.id.mode_selector);
        RadioButton mainTab = (RadioButton) bar.findViewById(R.id.action_main);
        RadioButton storeTab = (RadioButton) bar.findViewById(R.id.action_store);
        mainTab.setOnClickListener(new RadioCheckedClickListener(this, mainTab));
        storeTab.setOnClickListener(new RadioModeClickListener(this, storeTab));
        actionButton2 = bar.findViewById(R.id.action_btn_2);
        actionButton2.setOnClickListener(new NowPlayingClickListener(this));

        // The activity listens for scene mode changes and for queue loads, position changes and
        // edits; all of these are removed again in onDestroy.
        planeAction.setSceneModeListener(this);
        MusicQueueProvider queue = MusicQueueProvider.getInstance();
        queue.addQueueLoadListener(this);
        queue.addPositionListener(this);
        queue.addChangeListener(this);

        // The callback is set before binding so the connection can report back to this activity.
        // startService keeps the service running after unbindService in onDestroy, and
        // BIND_AUTO_CREATE creates it if needed.
        serviceState = new AudioCommunicator();
        serviceState.callback = this;
        Intent service = new Intent(this, AudioService.class);
        startService(service);
        bindService(service, serviceState.connection, Context.BIND_AUTO_CREATE);

        musicPlayer = new ScanScheduler();
        // Posted, so the check runs on the main thread after onCreate returns.
        handler.post(new RemoteDownloadCheckRunnable(this));
        // The library refresh, the recommendation request and the two reset actions all go to
        // libraryReceiver.
        IntentFilter libraryEvents = new IntentFilter("com.belmenix.n7player.REFRESH_DB_INTENT");
        libraryEvents.addAction("com.belmenix.n7player.REQUEST_ALBUM_RECOMMENDATIONS");
        libraryEvents.addAction("com.belmenix.n7player.RESET_PLAYER_AND_PLAYLIST");
        libraryEvents.addAction("com.belmenix.n7player.RESET_CURRENTLY_PLAYED");
        registerReceiver(libraryReceiver, libraryEvents);
        // The launching intent is handled here; later intents arrive through onNewIntent.
        handleIntent(getIntent());
        unnamed.UpdateManager.getInstance().checkForUpdates(this);
    }

    /**
     * The library changed: the queue keeps only tracks still in it and the wall is rebuilt if its
     * content did; a higher recommendation level fetches more now. A reset stops the player, and
     * before a rescan also empties the queue and the player's playlist.
     */
    private final BroadcastReceiver libraryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // RESET_PLAYER_AND_PLAYLIST is the only reset whose name ends in PLAYER_AND_PLAYLIST,
            // so only it empties the queue; RESET_CURRENTLY_PLAYED only stops playback. The
            // remaining registered action, the refresh, revalidates the queue and the wall.
            if ("com.belmenix.n7player.REQUEST_ALBUM_RECOMMENDATIONS".equals(action))
                musicPlayer.requestAlbumRecommendationsDownload();
            else if (action.startsWith("com.belmenix.n7player.RESET_"))
                resetPlayer(action.endsWith("PLAYER_AND_PLAYLIST"));
            else {
                MusicQueueProvider.getInstance().validateQueue(Main.this);
                onDatabaseChanged();
            }
        }
    };

    /**
     * Without a connected binder the player is left alone, but an emptying reset still clears the
     * local queue and redraws the now-playing lists.
     */
    private void resetPlayer(boolean emptyQueue) {
        AudioController player = serviceState.binder;
        if (player != null)
            player.stop();
        if (emptyQueue) {
            if (player != null)
                player.setPlaylist(new LinkedList<Long>());
            MusicQueueProvider.getInstance().setQueueWithoutEvent(new LinkedList<Long>(), 0);
            nowPlayingAdapter.refresh();
        }
    }

    /**
     * Takes any number of ids so one listener can be attached to every copy of a button.
     */
    private void setClickListener(View.OnClickListener listener, int... ids) {
        for (int id : ids)
            findViewById(id).setOnClickListener(listener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent rather than the launching
        // one.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * A file to play (ACTION_VIEW), or the widget's PLAY_MODE / BROWSE_MODE: the current track's
     * album in play mode, or back to browsing.
     */
    private void handleIntent(Intent intent) {
        if (intent == null)
            return;
        String action = intent.getAction();
        Uri data = intent.getData();
        // Only a view intent with a path loads anything. The file is added to the library first if
        // needed, then loaded as a one-track queue at index 0.
        if (Intent.ACTION_VIEW.equals(action) && data != null && data.getPath() != null) {
            String path = data.getPath();
            if (LibraryFsHelper.ensureFileInDatabase(path)) {
                LinkedList<Long> tracks = new LinkedList<Long>();
                tracks.add(LibraryAccess.getDatabase().getTrackIdByPath(path));
                MusicQueueProvider.getInstance().loadQueue(tracks, 0);
            }
        } else if (action != null && action.startsWith("PLAY_MODE")) {
            PlaneItem album = currentAlbum();
            // Nothing happens while the service is unbound, when no track is current, when the
            // wall's filter hides the album, or when the scene is already in play mode.
            if (album != null && planeAction.getSceneMode() != SceneMode.PLAY)
                planeAction.animateToPlayMode2(album, false);
        } else if (action != null && action.startsWith("BROWSE_MODE")) {
            // Browsing resumes at the plane's next album, and only when leaving play mode.
            if (planeAction.getSceneMode() == SceneMode.PLAY)
                planeAction.animateToBrowseMode(planeAction.getNextAlbum());
        }
    }

    private PlaneItem currentAlbum() {
        // Returns null at each missing step: no connection, no binder, no current track, or no
        // plane for the track.
        if (serviceState == null || serviceState.binder == null)
            return null;
        Long trackId = serviceState.binder.getCurrentTrackId();
        return trackId == null ? null : albumOfTrack(trackId);
    }

    public PlaneAction getPlaneAction() {
        return planeAction;
    }

    /** The album's plane in the current wall, or null when the wall's filter leaves it out. */
    public PlaneItem findAlbumForTrack(Long albumId) {
        return sceneManager == null ? null : sceneManager.getAlbumById(albumId);
    }

    private PlaneItem albumOfTrack(Long trackId) {
        return sceneManager == null ? null : sceneManager.getAlbumForTrack(trackId);
    }

    public AnimationLoop getAnimationLoop() {
        return AnimationLoop.instance;
    }

    public Main getEngineView() {
        return this;
    }

    /** Runs the action now, or the next time the animation loop is empty when it is not. */
    public void runDeferredAction() {
        Runnable action = deferredAction;
        // The field is cleared before the action runs, so each stored action runs at most once,
        // even if it stores another.
        deferredAction = null;
        if (action != null)
            action.run();
    }

    @Override
    public void onServiceConnected() {
        // Listening starts only here, since the binder exists from this point on.
        serviceState.addListener(this);
        MusicQueueProvider queue = MusicQueueProvider.getInstance();
        // An activity with an empty queue adopts the playlist and index the service still holds,
        // instead of pushing its empty queue to the service.
        if (queue.getQueueSize() == 0 && serviceState.binder.getPlaylist() != null)
            queue.setQueueWithoutEvent(serviceState.binder.getPlaylist(), serviceState.binder.getPlaylistIndex());
        // Sets the play buttons: 1 while playing shows pause, 4 shows play.
        onPlaybackEnded(serviceState.binder.isPlaying() ? 1 : 4);
        Track current = LibraryAccess.getTrack(serviceState.binder.getCurrentTrackId());
        if (current != null)
            showTrack(current);
        nowPlayingAdapter.refresh();
    }

    @Override
    public void onServiceDisconnected() {
    }

    @Override
    public void onQueueLoad(final QueueLoadEvent event) {
        // Before the connection completes, the event is re-fired after a delay of 250 and retried
        // until the binder exists; the position handler below does the same.
        if (serviceState == null || serviceState.binder == null) {
            MusicQueueProvider.getInstance().fireQueueLoadEventDeferred(this, event, 250);
            return;
        }
        // The service calls and the adapter refresh run on the UI thread, whichever thread
        // delivered the load.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a new queue load starts playback at its index, and only when changePlaylist
                // returns true; other load types update the service's playlist without starting
                // it.
                if (event.eventType == QueueLoadEvent.NEW_QUEUE_LOAD) {
                    if (serviceState.binder.changePlaylist(event.songList, event.currentSongIndx))
                        serviceState.binder.playIndex(event.currentSongIndx);
                } else {
                    serviceState.binder.changePlaylist(event.songList, event.currentSongIndx);
                }
                nowPlayingAdapter.refresh();
            }
        });
    }

    @Override
    public void onQueuePosition(int position) {
        if (serviceState == null || serviceState.binder == null)
            MusicQueueProvider.getInstance().fireQueuePositionEventDeferred(this, position, 250);
        else
            serviceState.binder.playIndex(position);
    }

    @Override
    public void onQueueChanged() {
        // Posted to the UI thread because the adapter refresh touches views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nowPlayingAdapter.refresh();
            }
        });
    }

    @Override
    public void onProgress(int position, int duration) {
        // Both seek bars take the duration as their max. The remaining text is duration minus
        // position, so position 65000 of 200000 shows 65000 and 135000, each formatted by
        // UiUtils.formatDuration.
        for (SeekBar bar : new SeekBar[] { seekBar, landSeekBar }) {
            bar.setMax(duration);
            bar.setProgress(position);
        }
        String elapsed = UiUtils.formatDuration(position);
        String remaining = UiUtils.formatDuration(duration - position);
        timeText1.setText(elapsed);
        landTimeText1.setText(elapsed);
        timeText2.setText(remaining);
        landTimeText2.setText(remaining);
    }

    @Override
    public void onTrackChanged(Track track, int newPlaylistIndex) {
        // The new index is highlighted in all three now-playing lists, even when track is null.
        for (ListView list : new ListView[] { nowPlayingList, nowPlayingMiniList, nowPlayingLandList })
            nowPlayingAdapter.setHighlightedPosition(list, newPlaylistIndex);
        if (track != null) {
            // A play is recorded for each change that has a track; the carousel's next album is
            // then set to the playing album if the wall contains it.
            PlaylistManager.getInstance().recordPlay(this, Long.valueOf(track.trackId));
            showTrack(track);
            PlaneItem playing = albumOfTrack(Long.valueOf(track.trackId));
            if (playing != null)
                planeAction.setNextAlbum(playing);
        }
    }

    /** The track's title and album - artist on the now-playing drawers. */
    private void showTrack(Track track) {
        // Each drawer layout has its own title and album - artist views, all filled with the same
        // text.
        for (int id : new int[] { R.id.text_title, R.id.text_title2, R.id.text_title3 })
            ((TextView) findViewById(id)).setText(track.name);
        for (int id : new int[] { R.id.text_album_artist, R.id.text_album_artist2, R.id.text_album_artist3 })
            ((TextView) findViewById(id)).setText(track.album.name + " - " + track.album.artist.name);
    }

    @Override
    public void onQueueChanged(LinkedList shuffledList, int itemCount) {
        // The arguments are ignored; this only refreshes the now-playing adapter.
        onQueueChanged();
    }

    /** 1 playing; anything else shows the play button. */
    @Override
    public void onPlaybackEnded(int reason) {
        int icon = reason == 1 ? R.drawable.n7_ic_btn_pause_selector : R.drawable.n7_ic_btn_play_selector;
        for (int id : new int[] { R.id.btn_play, R.id.btn_play2, R.id.btn_play3 })
            ((android.widget.ImageButton) findViewById(id)).setImageResource(icon);
    }

    @Override
    public void onSceneModeChanged(SceneMode mode) {
        // Runs on the UI thread because it changes views.
        runOnUiThread(new PlayButtonBackgroundRunnable(this, mode));
    }

    @Override
    public void onFilterChangeFinished(boolean needsRefresh) {
        super.onFilterChangeFinished(needsRefresh);
        // The tabs are rechecked after every filter change.
        runOnUiThread(new MainTabCheckRunnable(this));
        // Cleared before use so the album opens only once. It is looked up again by id in the
        // rebuilt wall and skipped if the new filter leaves it out.
        PlaneItem album = pendingAlbum;
        pendingAlbum = null;
        if (album != null) {
            PlaneItem found = findAlbumForTrack(album.getId());
            if (found != null)
                planeAction.animateToPlayMode2(found, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result reaches only super.
        if (requestCode == REQUEST_CATALOG && resultCode == RESULT_STORE) {
            setFilterMode(GenreSchema.class, true);
            runOnUiThread(new MainTabCheckRunnable(this));
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // Remembered because onContextItemSelected receives no view and must route the item to the
        // same helper.
        contextMenuSource = view.getId();
        if (view.getId() == R.id.list) {
            // The long-pressed row's track id comes from the plane action's track adapter; no menu
            // is built when the row has no id.
            Long trackId = (Long) planeAction.getTrackAdapterInstance().getItem(((AdapterContextMenuInfo) menuInfo).position);
            if (trackId != null)
                TrackContextMenuHelper.buildContextMenu(this, menu, view, trackId, (short) 0);
        } else if (view.getId() == R.id.list_albums) {
            Long albumId = (Long) planeAction.getAlbumListAdapterInstance().getItem(((AdapterContextMenuInfo) menuInfo).position);
            if (albumId != null) {
                // Stored so onContextItemSelected can act on this album later.
                selectedAlbumId = albumId;
                AlbumContextMenuHelper.buildContextMenu(this, menu, albumId);
            }
        } else if (contextSelection == ContextSelection.PLANE_ARTIST) {
            ArtistContextMenuHelper.buildContextMenu(this, menu, selectedArtistId);
        } else if (contextSelection == ContextSelection.PLANE_ALBUM) {
            AlbumContextMenuHelper.buildContextMenu(this, menu, selectedAlbumId);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (contextMenuSource == R.id.list) {
            // The track is read again from the adapter at the item's position, since the menu
            // keeps only that position.
            Long trackId = (Long) planeAction.getTrackAdapterInstance().getItem(((AdapterContextMenuInfo) item.getMenuInfo()).position);
            return TrackContextMenuHelper.onContextItemSelected(this, item, trackId, -1L);
        }
        if (contextMenuSource != R.id.list_albums && contextSelection == ContextSelection.PLANE_ARTIST)
            return ArtistContextMenuHelper.onContextItemSelected(this, item, selectedArtistId);
        // The album list and album planes both end here with selectedAlbumId; an artist selection
        // is used only for plane menus.
        return AlbumContextMenuHelper.onContextItemSelected(this, item, selectedAlbumId, null);
    }

    @Override
    protected void onDestroy() {
        // All registrations made in onCreate are removed before super.onDestroy and release run.
        unregisterReceiver(libraryReceiver);
        MusicQueueProvider queue = MusicQueueProvider.getInstance();
        queue.removeQueueLoadListener(this);
        queue.removePositionListener(this);
        queue.removeChangeListener(this);
        if (serviceState != null) {
            serviceState.removeListener(this);
            unbindService(serviceState.connection);
        }
        if (musicPlayer != null)
            musicPlayer.shutdown();
        super.onDestroy();
        release();
    }
}
