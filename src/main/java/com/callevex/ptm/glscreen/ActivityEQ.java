/*
 * Builds the effects screen from the live equalizer held by the EffectsController singleton: the
 * preset spinner, one inflated bar and label per band, and the bass boost, virtualizer and reverb
 * controls. Each control is first set from the effects' current state. updateBandsLevels raises
 * updatingLevels while it moves the bars. The static getters expose the activity's fields by
 * instance, and onPause has the controller save its settings.
 */
package com.callevex.ptm.glscreen;

import android.media.audiofx.PresetReverb;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.callevex.ptm.R;
import com.callevex.ptm.actionbar.ActionBarActivity;

import java.util.ArrayList;

import unnamed.BandLevelListener;
import unnamed.BassBoostEnabledListener;
import unnamed.BassBoostStrengthListener;
import unnamed.EffectsController;
import unnamed.EqPresetSelectedListener;
import unnamed.ReverbPresetListener;
import unnamed.VirtualizerEnabledListener;
import unnamed.VirtualizerStrengthListener;

/**
 * The equalizer screen: the equalizer's preset (0 disabled, 1..N its presets, N+1 custom) and one
 * level bar a band, bass boost, virtualizer and reverb. It works on the player's effects through
 * EffectsController, which keeps and saves their settings.
 */
public class ActivityEQ extends ActionBarActivity {

    /** The view whose enabled state says whether the equalizer is on. */
    public static final class EqualizerHelper {
        public final View settings;

        EqualizerHelper(View settings) {
            this.settings = settings;
        }
    }

    /**
     * True only while updateBandsLevels runs; read through getUpdatingLevels.
     */
    private boolean updatingLevels;
    /**
     * Minimum and maximum band level in millibels, as getBandLevelRange returns them; stays {0, 0}
     * when the equalizer is unavailable.
     */
    private short[] bandLevelRange = { 0, 0 };
    private short numberOfBands;
    private short numberOfPresets;
    private Spinner presetSpinner;
    private SeekBar bassBoostSeekBar;
    private SeekBar virtualizerSeekBar;
    private EqualizerHelper equalizerHelper;
    private final ArrayList<SeekBar> bandBars = new ArrayList<SeekBar>();
    private final ArrayList<TextView> bandLabels = new ArrayList<TextView>();

    public static boolean getUpdatingLevels(ActivityEQ activity) {
        return activity.updatingLevels;
    }

    public static short[] getBandLevelRange2(ActivityEQ activity) {
        return activity.bandLevelRange;
    }

    public static short getNumberOfBands2(ActivityEQ activity) {
        return activity.numberOfBands;
    }

    public static short getNumberOfPresets2(ActivityEQ activity) {
        return activity.numberOfPresets;
    }

    /** The band's level in millibels. */
    public static short getBandLevel(short band) {
        // Reads from the controller's equalizer rather than from an activity, so it is static and
        // needs no instance.
        return EffectsController.getInstance().equalizer.getBandLevel(band);
    }

    public static Spinner getPresetSpinner(ActivityEQ activity) {
        return activity.presetSpinner;
    }

    public static SeekBar getBassBoostSeekBar(ActivityEQ activity) {
        return activity.bassBoostSeekBar;
    }

    public static SeekBar getVirtualizerSeekBar(ActivityEQ activity) {
        return activity.virtualizerSeekBar;
    }

    public static EqualizerHelper getEqualizerHelper(ActivityEQ activity) {
        return activity.equalizerHelper;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EffectsController effects = EffectsController.getInstance();
        // Audio effects exist from API level 9. Below that, or when the controller has no
        // equalizer, the screen is a single error text and none of the fields below is set.
        if (Build.VERSION.SDK_INT < 9 || !EffectsController.enabled || effects.equalizer == null) {
            TextView error = new TextView(this);
            error.setText(R.string.eq_android_version_err);
            setContentView(error);
            return;
        }
        setContentView(R.layout.activity_eq);
        presetSpinner = (Spinner) findViewById(R.id.spinner1);
        bassBoostSeekBar = (SeekBar) findViewById(R.id.seekBarBassBoost);
        virtualizerSeekBar = (SeekBar) findViewById(R.id.seekBarVirtualizer);
        ViewGroup bands = (ViewGroup) findViewById(R.id.bandsLayout);
        equalizerHelper = new EqualizerHelper(bands);

        numberOfBands = effects.equalizer.getNumberOfBands();
        numberOfPresets = effects.equalizer.getNumberOfPresets();
        bandLevelRange = effects.equalizer.getBandLevelRange();

        // Spinner positions: 0 is disabled, preset i sits at i + 1, and custom at numberOfPresets
        // + 1. With 5 presets the list has 7 entries and custom is position 6.
        ArrayList<String> presets = new ArrayList<String>();
        presets.add(getString(R.string.eq_disabled));
        for (short i = 0; i < numberOfPresets; i++)
            presets.add(effects.equalizer.getPresetName(i));
        presets.add(getString(R.string.eq_custom));
        presetSpinner.setAdapter(spinnerAdapter(presets));

        LayoutInflater inflater = getLayoutInflater();
        for (short band = 0; band < numberOfBands; band++) {
            View row = inflater.inflate(R.layout.eq_band, bands, false);
            SeekBar bar = (SeekBar) row.findViewById(R.id.vSeekBar);
            TextView gain = (TextView) row.findViewById(R.id.bandGain);
            ((TextView) row.findViewById(R.id.bandFreq)).setText(effects.equalizer.getCenterFreq(band) / 1000 + "Hz");
            // A bar spans the whole level range starting from 0; for -1500 to 1500 millibels its
            // max is 3000.
            bar.setMax(bandLevelRange[1] - bandLevelRange[0]);
            bar.setOnSeekBarChangeListener(new BandLevelListener(this, band, gain));
            bandBars.add(bar);
            bandLabels.add(gain);
            bands.addView(row);
        }

        ArrayList<String> reverbs = new ArrayList<String>();
        // Seven names in the order of the PresetReverb presets 0 to 6, so a spinner position
        // equals a preset number.
        for (String name : new String[] { "None", "Small room", "Medium room", "Large room", "Medium hall", "Large hall", "Plate" })
            reverbs.add(name);
        Spinner reverb = (Spinner) findViewById(R.id.spinner2);
        reverb.setAdapter(spinnerAdapter(reverbs));

        CheckBox bass = (CheckBox) findViewById(R.id.toggleBass);
        CheckBox virtualizer = (CheckBox) findViewById(R.id.toggleSrs);
        // Each control is disabled when the controller lacks that effect, and its bar stays off
        // unless the effect is on.
        bass.setEnabled(effects.hasBassBoost());
        bass.setChecked(effects.hasBassBoost() && effects.bassBoost.getEnabled());
        bassBoostSeekBar.setEnabled(bass.isChecked());
        if (effects.hasBassBoost())
            bassBoostSeekBar.setProgress(effects.bassBoost.getRoundedStrength());
        virtualizer.setEnabled(effects.hasVirtualizer());
        virtualizer.setChecked(effects.hasVirtualizer() && effects.virtualizer.getEnabled());
        virtualizerSeekBar.setEnabled(virtualizer.isChecked());
        if (effects.hasVirtualizer())
            virtualizerSeekBar.setProgress(effects.virtualizer.getRoundedStrength());
        reverb.setEnabled(effects.hasReverb());
        if (effects.hasReverb())
            reverb.setSelection(Math.max(0, Math.min(PresetReverb.PRESET_PLATE, effects.reverb.getPreset())));

        // Uses the same mapping as the list: off selects 0, a custom setting selects the last
        // entry, and otherwise the current preset plus one is selected.
        if (!effects.equalizer.getEnabled())
            presetSpinner.setSelection(0);
        else if (effects.customPreset)
            presetSpinner.setSelection(numberOfPresets + 1);
        else
            presetSpinner.setSelection(effects.equalizer.getCurrentPreset() + 1);
        // BandLevelListener is already attached at this point; updateBandsLevels raises
        // updatingLevels for the duration of its changes.
        updateBandsLevels();

        // The remaining listeners are attached only after every control has its starting state.
        presetSpinner.setOnItemSelectedListener(new EqPresetSelectedListener(this));
        reverb.setOnItemSelectedListener(new ReverbPresetListener(this));
        bass.setOnCheckedChangeListener(new BassBoostEnabledListener(this));
        bassBoostSeekBar.setOnSeekBarChangeListener(new BassBoostStrengthListener(this));
        virtualizer.setOnCheckedChangeListener(new VirtualizerEnabledListener(this));
        virtualizerSeekBar.setOnSeekBarChangeListener(new VirtualizerStrengthListener(this));
    }

    private ArrayAdapter<String> spinnerAdapter(ArrayList<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /** Moves each band's bar and label to the equalizer's level, without the bars' listeners acting. */
    public void updateBandsLevels() {
        EffectsController effects = EffectsController.getInstance();
        // The flag is reset in finally, so an exception from the equalizer does not leave it set.
        updatingLevels = true;
        try {
            boolean on = effects.equalizer.getEnabled();
            equalizerHelper.settings.setEnabled(on);
            for (short band = 0; band < bandBars.size(); band++) {
                short level = effects.equalizer.getBandLevel(band);
                // A level becomes a bar position by adding the range's maximum. With a range of
                // -1500..1500, level -300 gives 1200 of 3000, and level 0 gives the midpoint 1500.
                bandBars.get(band).setProgress(level + bandLevelRange[1]);
                bandBars.get(band).setEnabled(on);
                // Millibels divided by 100 with integer division, which truncates toward zero:
                // -250 shows -2db.
                bandLabels.get(band).setText(level / 100 + "db");
            }
        } finally {
            updatingLevels = false;
        }
    }

    @Override
    public void onPause() {
        // Settings are saved whenever the screen leaves the foreground, not only when it exits.
        EffectsController.getInstance().saveSettings(this);
        super.onPause();
    }
}
