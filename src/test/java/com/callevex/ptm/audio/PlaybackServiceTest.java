/*
 * Drives the app's audio playback through an AudioController taken from a TestPlayer fixture. It
 * checks transport controls, repeat and shuffle, skipping a track that fails, pausing on media
 * buttons, headset removal, phone calls and the sleep timer, queue restoration after the service
 * is destroyed, the local streaming proxy and the scrobbler broadcast. Each test starts from
 * setUp's fresh TestPlayer, queues titles, waits with settle, and then asserts on the player's
 * state or the title playing. Intents the system would deliver, such as started-service commands,
 * alarms and broadcasts, are pulled from Robolectric shadows and handed to the service by hand.
 */
package com.callevex.ptm.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.callevex.ptm.R;
import com.callevex.ptm.TestPlayer;
import com.callevex.ptm.glscreen.prefs.ActivityPreferencesMain;
import com.callevex.ptm.glscreen.prefs.SleepTimerDialog;
import com.callevex.ptm.widget.AudioProxyService2;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.util.DataSource;

import unnamed.AudioController;

/**
 * The playback service as Android starts and binds it, over a library scanned from audio files
 * that the test makes; Robolectric's MediaPlayer plays them for two seconds each.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {
    /**
     * Rebuilt before every test; the helpers below share its service controller, its track map and
     * its player.
     */
    private TestPlayer test;
    private Application app;
    /**
     * Reassigned in aRestartedServiceRestoresTheQueueAndPosition, where test.start() returns a
     * controller for the restarted service.
     */
    private AudioController player;

    @Before
    public void setUp() throws Exception {
        // Tracks last 2000 ms, so the repeat tests settle for 2200 ms to let a track at the end of
        // the queue run out.
        test = new TestPlayer(2000);
        app = test.app;
        player = test.player;
    }

    private static void settle(long ms) {
        TestPlayer.settle(ms);
    }

    private void playQueue(String... titles) {
        test.playQueue(titles);
    }

    private String playing() {
        return test.playing();
    }

    /**
     * Robolectric records services started with startService but does not run them. This pops
     * recorded intents until one targets AudioService and hands it to the live service's
     * onStartCommand, as the system would after a media-button or noisy broadcast.
     */
    private void deliverStartedServiceIntent() {
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        // Intents for other components are discarded, because the recorded queue is consumed as it
        // is read.
        while (started != null && !started.getComponent().getClassName().equals(AudioService.class.getName()))
            started = Shadows.shadowOf(app).getNextStartedService();
        test.service.get().onStartCommand(started, 0, 2);
        settle(100);
    }

    /** The status line the local streaming proxy answers for a file, as the player asks it (prepareSource). */
    private static String proxyStatus(String path) throws Exception {
        // Retries every 100 ms and rethrows on the 51st refused attempt, about five seconds in, so
        // the proxy has time to start listening after its preference is switched on.
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket("127.0.0.1", 8088)) {
                // Sends a bare HTTP/1.1 request line for the URL-encoded path, followed by the
                // blank line that ends the headers; readLine then returns only the status line.
                socket.getOutputStream().write(("GET /" + URLEncoder.encode(path) + " HTTP/1.1\r\n\r\n").getBytes());
                return new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
            } catch (ConnectException e) {
                if (i == 50)
                    throw e;
                Thread.sleep(100);
            }
        }
    }

    @Test
    public void theStreamingProxyServesTheLibrarysTracksAlone() throws Exception {
        // The test relies on this preference being on to reach the proxy; the finally block turns
        // it off again so the setting does not outlive this test.
        PreferenceManager.getDefaultSharedPreferences(app).edit()   // the preferences screen's streaming option
                .putBoolean(app.getString(R.string.pref_filter_audiostreamserver_key), true).commit();
        String track = test.tracks.get("One").path;
        // A non-audio file that exists in the same folder as a library track, so the 404 shows the
        // proxy refuses files outside the library even when they exist.
        File notes = new File(new File(track).getParentFile(), "notes.txt");
        assertTrue(notes.createNewFile());
        try {
            assertEquals("HTTP/1.1 200 OK", proxyStatus(track));
            assertEquals("HTTP/1.1 404 not found", proxyStatus(notes.getPath()));
        } finally {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putBoolean(app.getString(R.string.pref_filter_audiostreamserver_key), false).commit();
        }
    }

    @Test
    public void playPauseNextPreviousAndSeek() {
        playQueue("One", "Two", "Three");
        assertEquals(1, player.getState());
        assertEquals("One", playing());

        player.pause();
        assertEquals(4, player.getState());
        player.startPlayback();
        assertEquals(1, player.getState());

        // next and previous are given 100 ms to take effect before the title is read.
        player.next();
        settle(100);
        assertEquals("Two", playing());
        assertTrue(player.isPlaying());
        player.previous();
        settle(100);
        assertEquals("One", playing());

        player.seekTo(1500);
        settle(50);
        // The tolerance of 100 ms allows for playback moving on during the 50 ms settle after the
        // seek.
        assertEquals(1500, player.getPosition(), 100);
    }

    @Test
    public void theEndOfTheQueueFollowsTheRepeatMode() {
        playQueue("One", "Two", "Three");
        // Index 2 is the last of three tracks; 2200 ms lets that two-second track end, so the
        // end-of-queue rule decides what comes next.
        player.playIndex(2);
        settle(2200);
        assertEquals("no repeat: playback ends and goes back to the start", 0, player.getState());
        assertEquals(0, player.getPlaylistIndex());

        // Mode 1 is the repeat-all case named in the assertion message; replaying index 2 makes
        // its end wrap to One.
        player.setRepeatMode(1);
        player.playIndex(2);
        settle(2200);
        assertEquals("repeat all: wraps to the first track", "One", playing());
        assertTrue(player.isPlaying());

        // Mode 2 is set while One plays; after another 2200 ms One has ended and started again
        // instead of moving on to Two.
        player.setRepeatMode(2);
        settle(2200);
        assertEquals("repeat one: the same track again", "One", playing());
        assertTrue(player.isPlaying());
    }

    @Test
    public void shufflePlaysEachTrackOnceARound() {
        // Shuffle is set before the queue is played; the first title and the two after next must
        // be three different ones.
        player.setShuffleMode(1);
        playQueue("One", "Two", "Three");
        HashSet<String> heard = new HashSet<String>();
        heard.add(playing());
        player.next();
        settle(100);
        heard.add(playing());
        player.next();
        settle(100);
        heard.add(playing());
        assertEquals(3, heard.size());
    }

    @Test
    public void anOpenFailureSkipsToTheNextTrack() {
        // MediaInfo for a 2000 ms track that reports MEDIA_ERROR_UNKNOWN 100 ms in; registering it
        // under Two's data source makes Robolectric's MediaPlayer fail on that file alone.
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(2000, 0);
        broken.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(test.tracks.get("Two").path), broken);
        playQueue("Two", "Three");
        // 300 ms covers the error at 100 ms plus the skip to Three.
        settle(300);
        assertEquals("Three", playing());
        assertTrue(player.isPlaying());
    }

    @Test
    public void mediaButtonsAndUnpluggingTheHeadsetAct() {
        playQueue("One", "Two", "Three");
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON);
        // An ACTION_UP MEDIA_NEXT key event inside a media-button broadcast; the app turns it into
        // a service start, which deliverStartedServiceIntent then runs.
        button.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));
        app.sendBroadcast(button);
        settle(50);
        deliverStartedServiceIntent();
        assertEquals("Two", playing());

        // The headphones-unplugged broadcast, routed to the service in the same way, must leave
        // the player in state 4, the state pause gave above.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        settle(50);
        deliverStartedServiceIntent();
        assertEquals(4, player.getState());
    }

    @Test
    public void aRingingCallPauses() {
        playQueue("One", "Two", "Three");
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Robolectric's shadow reports the ringing call to the registered phone-state listeners;
        // the player must be paused within 50 ms.
        Shadows.shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        settle(50);
        assertEquals(4, player.getState());
    }

    @Test
    public void theSleepTimerStopsPlayback() {
        playQueue("One", "Two", "Three");
        // Builds the real preferences activity and clicks the sleep-timer row through the screen's
        // item handler at the row's adapter position, which opens the timer dialog. The positive
        // button then starts the timer with the dialog's default, which the alarm check below
        // expects to be ten minutes.
        ActivityPreferencesMain preferences = Robolectric.buildActivity(ActivityPreferencesMain.class).setup().get();
        SleepTimerDialog timer = (SleepTimerDialog) preferences.findPreference("pref_filter_sleeptimer_key");
        preferences.getPreferenceScreen().onItemClick(null, null, findOrder(preferences, timer), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(50);

        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm must be due about ten minutes from now, within five seconds either way.
        assertEquals(10 * 60 * 1000, alarm.triggerAtTime - System.currentTimeMillis(), 5000);
        // Robolectric does not fire alarms, so the alarm's saved intent is given to a freshly
        // built AudioProxyService2 as the alarm would give it; playback must then be paused.
        Intent fired = ((ShadowPendingIntent) Shadows.shadowOf(alarm.operation)).getSavedIntent();
        Robolectric.buildService(AudioProxyService2.class, fired).create().startCommand(0, 1);
        settle(200);
        assertEquals(4, player.getState());
    }

    /**
     * Returns the sleep timer's position in the screen's root adapter, matching by identity, and
     * throws if the preference is not listed.
     */
    private static int findOrder(ActivityPreferencesMain preferences, SleepTimerDialog timer) {
        android.widget.ListAdapter root = preferences.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < root.getCount(); i++)
            if (root.getItem(i) == timer)
                return i;
        throw new AssertionError("sleep timer not on the main preferences screen");
    }

    @Test
    public void aRestartedServiceRestoresTheQueueAndPosition() {
        playQueue("One", "Two", "Three");
        player.next();
        settle(100);
        // The seek to 1200 ms and the pause on Two, followed by 200 ms, give the service a state
        // that the restarted service must bring back.
        player.seekTo(1200);
        player.pause();
        settle(200);
        // The service is torn down here; test.start() then brings a service up again and returns
        // its controller.
        test.service.destroy();

        player = test.start();
        settle(300);
        assertEquals(3, player.getPlaylist().size());
        assertEquals("Two", playing());
        // After the restart the player reports state 6, not the 1 or 4 seen while playing or
        // paused, and its position is back to within 60 ms.
        assertEquals(6, player.getState());
        assertEquals(1200, player.getPosition(), 60);
    }

    @Test
    public void theScrobblerIsToldArtistAlbumAndTrackWhenItsPreferenceIsOn() {
        // With this preference key on, queueing a track sends the metachanged broadcast that the
        // scrobbler listens for.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("scrobbler_pref_lastfm_key", true).commit();
        playQueue("Two");
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        Intent meta = null;
        // The loop keeps overwriting meta, so if several metachanged intents were sent, the newest
        // one is checked.
        for (Intent intent : sent)
            if ("fm.last.android.metachanged".equals(intent.getAction()))
                meta = intent;
        assertEquals("Artist", meta.getStringExtra("artist"));
        assertEquals("Album", meta.getStringExtra("album"));
        assertEquals("Two", meta.getStringExtra("track"));
        assertNotEquals(0L, meta.getLongExtra("duration", 0));
    }
}
