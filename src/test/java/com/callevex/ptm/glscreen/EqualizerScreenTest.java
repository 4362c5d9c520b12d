/*
 * Tests the equalizer screen against the effects that the playback service creates. Before each
 * test the program state is reset, four device effects are registered with ShadowAudioEffect, and
 * a player session starts. After that the EffectsController singleton holds the equalizer, bass
 * boost and virtualizer that the screen drives. The session setup writes equalizer parameters
 * through setParameter, so the shadowed equalizer reports a level range, presets and flat bands.
 * Tests open ActivityEQ, act on its spinner, seek bars and check boxes, idle the main looper and
 * compare the effects with the widgets; the last test starts a second session to check that saved
 * settings come back.
 */
package com.callevex.ptm.glscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.callevex.ptm.ProgramState;
import com.callevex.ptm.R;
import com.callevex.ptm.audio.AudioService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowLooper;

import unnamed.EffectsController;

/**
 * The equalizer screen over the player's effects, as the main menu opens it while the playback
 * service runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { DeviceAudioEffect.class, DeviceAudioEffect.DeviceEqualizer.class })
public class EqualizerScreenTest {
    // Taken right after the first session starts; the assertions read the effects that the screen
    // changed through it.
    private EffectsController effects;

    /** The device's audio effects, as a phone's audio framework lists them. */
    private static void deviceEffect(java.util.UUID type, String name) {
        // The type UUID picks the kind of effect, and each descriptor also gets its own random
        // UUID; these are the descriptors that queryEffects returns.
        ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(type.toString(), java.util.UUID.randomUUID().toString(),
                AudioEffect.EFFECT_INSERT, name, "test"));
    }

    @Before
    public void startPlayer() {
        ProgramState.freshStart();
        deviceEffect(AudioEffect.EFFECT_TYPE_EQUALIZER, "Equalizer");
        deviceEffect(AudioEffect.EFFECT_TYPE_BASS_BOOST, "Bass boost");
        deviceEffect(AudioEffect.EFFECT_TYPE_VIRTUALIZER, "Virtualizer");
        deviceEffect(AudioEffect.EFFECT_TYPE_PRESET_REVERB, "Reverb");
        startPlayerSession();
        effects = EffectsController.getInstance();
    }

    /**
     * The service attaches fresh effects. The device's equalizer has a +-15 dB range and two
     * presets, its bands start flat, and effects that no saved setting restored start at zero.
     */
    private static void startPlayerSession() {
        // Only create() runs, so the service exists without any start command.
        Robolectric.buildService(AudioService.class).create();
        EffectsController effects = EffectsController.getInstance();
        // Levels are in millibels, so -1500..1500 packed as native-order shorts gives the range.
        effects.equalizer.setParameter(Equalizer.PARAM_LEVEL_RANGE, shorts(-1500, 1500));
        effects.equalizer.setParameter(Equalizer.PARAM_GET_NUM_OF_PRESETS, shorts(2));
        effects.equalizer.setParameter(Equalizer.PARAM_CURRENT_PRESET, shorts(0));
        for (short p = 0; p < 2; p++)
            effects.equalizer.setParameter(new int[] { Equalizer.PARAM_GET_PRESET_NAME, p }, (p == 0 ? "Rock" : "Jazz").getBytes());
        // The band count comes from Robolectric's equalizer defaults, reached through
        // DeviceEqualizer.
        for (short b = 0; b < effects.equalizer.getNumberOfBands(); b++)
            effects.equalizer.setBandLevel(b, (short) 0);
        // The strengths are zeroed only when no "BB_settings" were saved, so a later session
        // leaves restored strengths alone, as the last test needs.
        if (!PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("BB_settings")) {
            effects.bassBoost.setStrength((short) 0);
            effects.virtualizer.setStrength((short) 0);
        }
    }

    private static byte[] shorts(int... values) {
        // Two bytes per value, in native byte order; for example shorts(2) is the single short 2.
        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.allocate(values.length * 2).order(java.nio.ByteOrder.nativeOrder());
        for (int value : values)
            buffer.putShort((short) value);
        return buffer.array();
    }

    private static ActivityController<ActivityEQ> open() {
        ActivityController<ActivityEQ> screen = Robolectric.buildActivity(ActivityEQ.class).setup();
        // Runs the screen's posted work so it has read the effects before the test acts.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static SeekBar band(ActivityEQ eq, int band) {
        // Each child of bandsLayout is one band's row with its own vSeekBar, so child index equals
        // band number.
        return (SeekBar) ((android.view.ViewGroup) eq.findViewById(R.id.bandsLayout)).getChildAt(band).findViewById(R.id.vSeekBar);
    }

    @Test
    public void aPresetSetsTheEqualizerAndMovesTheBars() {
        ActivityEQ eq = open().get();
        // range[1] is the top level; a bar's progress is level + range[1], so with this range
        // level -1500 is progress 0, level 0 is 1500 and level 1500 is 3000.
        short[] range = ActivityEQ.getBandLevelRange2(eq);
        // Spinner position 2 maps to equalizer preset 1, and choosing it also turns the equalizer
        // on.
        ActivityEQ.getPresetSpinner(eq).setSelection(2);
        ShadowLooper.idleMainLooper();

        assertEquals(1, effects.equalizer.getCurrentPreset());
        assertTrue(effects.equalizer.getEnabled());
        for (short b = 0; b < ActivityEQ.getNumberOfBands2(eq); b++)
            assertEquals(effects.equalizer.getBandLevel(b) + range[1], band(eq, b).getProgress());
    }

    @Test
    public void movingABandSetsItsLevelAndSwitchesToCustom() {
        ActivityEQ eq = open().get();
        short[] range = ActivityEQ.getBandLevelRange2(eq);
        // Progress range[1] + 300 maps back to level +300 on band 1.
        band(eq, 1).setProgress(range[1] + 300);
        ShadowLooper.idleMainLooper();

        assertEquals(300, effects.equalizer.getBandLevel((short) 1));
        assertTrue(effects.customPreset);
        Spinner presets = ActivityEQ.getPresetSpinner(eq);
        // With two presets, Custom sits at position 3, one past the number of presets plus one.
        assertEquals(ActivityEQ.getNumberOfPresets2(eq) + 1, presets.getSelectedItemPosition());
    }

    @Test
    public void bassBoostAndVirtualizerReachTheirEffectsAndAreRestored() {
        ActivityController<ActivityEQ> screen = open();
        ActivityEQ eq = screen.get();
        ((CheckBox) eq.findViewById(R.id.toggleBass)).performClick();
        // The check box turns bass boost on first, and then the bar sets its strength; the
        // virtualizer is set up the same way below.
        ActivityEQ.getBassBoostSeekBar(eq).setProgress(600);
        ((CheckBox) eq.findViewById(R.id.toggleSrs)).performClick();
        ActivityEQ.getVirtualizerSeekBar(eq).setProgress(400);
        ShadowLooper.idleMainLooper();
        assertTrue(effects.bassBoost.getEnabled());
        assertEquals(600, effects.bassBoost.getRoundedStrength());
        assertTrue(effects.virtualizer.getEnabled());
        assertEquals(400, effects.virtualizer.getRoundedStrength());
        // The screen is ended fully before a second session begins.
        screen.pause().stop().destroy();

        // A new player session gets fresh effects, restored from the saved settings.
        startPlayerSession();
        eq = open().get();
        // "BB_settings" now exists, so the new session keeps the restored strengths and the
        // checked boxes.
        assertEquals(600, ActivityEQ.getBassBoostSeekBar(eq).getProgress());
        assertEquals(400, ActivityEQ.getVirtualizerSeekBar(eq).getProgress());
        assertTrue(((CheckBox) eq.findViewById(R.id.toggleBass)).isChecked());
        assertTrue(((CheckBox) eq.findViewById(R.id.toggleSrs)).isChecked());
    }
}
