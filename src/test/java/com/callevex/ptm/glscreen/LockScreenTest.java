/*
 * Checks that the screen-on broadcast opens ActivityLockScreen while music plays, and that the
 * lock screen's controls drive the player. setUp puts the keyguard into restricted input mode.
 * screenOn drains earlier activity starts, sends ACTION_SCREEN_ON, and returns the next start, or
 * null if there is none. The first test builds the lock screen from that intent and works play,
 * next, previous, the seek bar and the back button; the second turns the preference off and
 * expects no start.
 */
package com.callevex.ptm.glscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.callevex.ptm.R;
import com.callevex.ptm.TestPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The lock screen: turning the screen on while music plays shows ActivityLockScreen over the
 * keyguard, when its preference is on.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private TestPlayer test;

    @Before
    public void setUp() throws Exception {
        test = new TestPlayer(200000);
        KeyguardManager keyguard = (KeyguardManager) test.app.getSystemService(Context.KEYGUARD_SERVICE);
        // With restricted input mode on, the keyguard reports the device as locked.
        Shadows.shadowOf(keyguard).setinRestrictedInputMode(true);
    }

    private Intent screenOn() {
        // Emptying the started-activity queue means the only start returned is one caused by this
        // broadcast.
        while (Shadows.shadowOf(test.app).getNextStartedActivity() != null)
            ;
        test.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        TestPlayer.settle(100);
        return Shadows.shadowOf(test.app).getNextStartedActivity();
    }

    private static String text(ActivityLockScreen lock, int view) {
        return ((TextView) lock.findViewById(view)).getText().toString();
    }

    @Test
    public void screenOnWhilePlayingShowsTheLockScreenWhoseButtonsDriveThePlayer() {
        test.playQueue("One", "Two", "Three");
        Intent shown = screenOn();
        assertEquals(ActivityLockScreen.class.getName(), shown.getComponent().getClassName());
        ActivityLockScreen lock = Robolectric.buildActivity(ActivityLockScreen.class, shown).setup().get();
        TestPlayer.settle(100);
        // Line one shows artist and album joined by " - ", and line two shows the track title.
        assertEquals("Artist - Album", text(lock, R.id.lockscreen_info));
        assertEquals("One", text(lock, R.id.lockscreen_info2));

        // The first press leaves the player in the state checked next, and the second press
        // returns it to playing.
        lock.findViewById(R.id.btn_play).performClick();
        TestPlayer.settle(100);
        assertEquals(4, test.player.getState());
        lock.findViewById(R.id.btn_play).performClick();
        TestPlayer.settle(100);
        assertTrue(test.player.isPlaying());
        lock.findViewById(R.id.btn_next).performClick();
        TestPlayer.settle(100);
        assertEquals("Two", text(lock, R.id.lockscreen_info2));
        lock.findViewById(R.id.btn_prev).performClick();
        TestPlayer.settle(100);
        assertEquals("One", test.playing());

        SeekBar seek = (SeekBar) lock.findViewById(R.id.player_seek_bar);
        // The bar's own listener is driven by hand to act out a drag: start tracking, a change
        // marked fromUser, then stop; the position must land within 200 of 150000.
        SeekBar.OnSeekBarChangeListener user = Shadows.shadowOf(seek).getOnSeekBarChangeListener();
        user.onStartTrackingTouch(seek);
        seek.setProgress(150000);
        user.onProgressChanged(seek, 150000, true);
        user.onStopTrackingTouch(seek);
        TestPlayer.settle(100);
        assertEquals(150000, test.player.getPosition(), 200);

        // This button finishes the lock screen.
        lock.findViewById(R.id.btn_back_to_lock).performClick();
        TestPlayer.settle(50);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void withThePreferenceOffNothingStarts() {
        // commit() writes synchronously, so the preference is already off when the broadcast is
        // handled.
        PreferenceManager.getDefaultSharedPreferences(test.app).edit()
                .putBoolean(test.app.getString(R.string.pref_lockscreen_enable), false).commit();
        test.playQueue("One", "Two", "Three");
        assertNull(screenOn());
    }
}
