/*
 * Keeps one shared set of Android audio effects (equalizer, bass boost, preset reverb and
 * virtualizer) for a MediaPlayer, and stores their state in the default shared preferences. The
 * constructor probes which effect types the device offers. attachEffects then creates the
 * supported effects on the player's session, restores the stored settings and switches on those
 * saved as enabled. The four listener classes rebuild an effect that loses control, and
 * saveSettings writes the live state back. The static enabled flag is cleared when the effect
 * classes or every effect type turn out to be unavailable; after that most public methods return
 * at once.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AudioEffect.Descriptor;
import android.media.audiofx.AudioEffect.OnControlStatusChangeListener;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Equalizer.Settings;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.preference.PreferenceManager;

import java.util.UUID;

public final class EffectsController 
{
	/**
	 * This flag is static and shared by all callers; nothing here ever sets it back to true once
	 * it is false.
	 */
	public static boolean enabled = true; // flag to be used by outside controller			
	
	private static EffectsController instance = null; 
	/**
	 * These type UUIDs are compared with each descriptor's type in detectEffects to decide which
	 * effects the device offers.
	 */
	private static final UUID equalizerTypeUuid = UUID.fromString("0bed4300-ddd6-11db-8f34-0002a5d5c51b");
	private static final UUID bassBoostTypeUuid = UUID.fromString("0634f220-ddd4-11db-a0fc-0002a5d5c51b");
	private static final UUID reverbTypeUuid = UUID.fromString("47382d60-ddd8-11db-bf3a-0002a5d5c51b");
	private static final UUID virtualizerTypeUuid = UUID.fromString("37cc2c00-dddd-11db-8577-0002a5d5c51b");
	
	// except these, anything else might be readonly
	public Equalizer equalizer = null;
	public BassBoost bassBoost = null;
	public PresetReverb reverb = null;
	public Virtualizer virtualizer = null;
	
	/**
	 * Only detectEffects sets these true, and any failure to create an effect sets them false;
	 * each flag gates every use of its effect object.
	 */
	boolean equalizerSupported = false;
	boolean bassBoostSupported = false;
	boolean reverbSupported = false;
	boolean virtualizerSupported = false;
	
	// these might be also read only...
	public Settings equalizerSettings = null;	
	public BassBoost.Settings bassBoostSettings = null;
	public PresetReverb.Settings reverbSettings = null;
	public Virtualizer.Settings virtualizerSettings = null;

	/**
	 * These mirror the preferences on attach, are updated by the setters, and are rewritten from
	 * the live effects by saveSettings.
	 */
	public boolean equalizerEnabledPref = false;
	public boolean bassBoostEnabledPref = false;
	public boolean reverbEnabledPref = false;
	public boolean virtualizerEnabledPref = false;
	
	public boolean customPreset = false;
	
	/**
	 * Passed as the priority of every effect created here and in the listeners; the largest int
	 * asks for control of a shared engine ahead of other clients.
	 */
	public int priority = Integer.MAX_VALUE; 
	/**
	 * Kept so the listeners can read the current audio session id when they rebuild an effect.
	 */
	MediaPlayer mediaPlayer = null;
	
	/**
	 * Each listener is typed as Object and cast to OnControlStatusChangeListener where it is used;
	 * all four are built in the constructor after detectEffects.
	 */
	Object equalizerListener;
	Object bassBoostListener;
	Object reverbListener;
	Object virtualizerListener;
	
	/**
	 * Creates the single controller on the first call and returns that same object on every later
	 * call.
	 */
	public static EffectsController getInstance()
	{
        if (instance== null)
        	instance = new EffectsController();
        
        return instance;
	}
	
	/**
	 * A NoClassDefFoundError or UnsatisfiedLinkError while probing or building the listeners
	 * clears the static flag; the controller still exists, but every guarded method does nothing.
	 */
	private EffectsController()
	{
		try {
			detectEffects();
			
			equalizerListener = new EqualizerListener(this);
			bassBoostListener = new BassBoostListener(this);
		    reverbListener = new ReverbListener(this);
		    virtualizerListener = new VirtualizerListener(this);
		} catch(NoClassDefFoundError e){
			Logger.debug("EQ", "No EQ, sorry...");					
			enabled = false;
		} catch(UnsatisfiedLinkError e){	
			Logger.debug("EQ", "No EQ, sorry...");					
			enabled = false;
		}
	}
	
	/**
	 * Creates the supported effects on the player's audio session (reverb on session 0)
	 * and restores their saved settings from the preferences.
	 */	
	public final void attachEffects(Context context, MediaPlayer mediaPlayer)
	{		
		if (!enabled) 
			return;		
		
		try
		{		
			this.mediaPlayer = mediaPlayer;
			// One session id serves the equalizer, bass boost and virtualizer, so all three
			// process this player's output.
			int sessionID = mediaPlayer.getAudioSessionId(); 
			
			try 	
		    {
				// Each block releases the previous effect before it creates the next one, so
				// attaching again for a new player does not keep the old native effect alive. A
				// failed create marks that type unsupported.
				if (equalizer != null)		
					equalizer.release();

			 	if (equalizerSupported) 
			 	{
					equalizer = new Equalizer(priority, sessionID);
					equalizer.setControlStatusListener((OnControlStatusChangeListener) equalizerListener);					
				}
			} 	catch (Exception e) 
			{
				equalizerSupported = false;
			}
		    
		    try
		    {				 
		    	if (bassBoost != null)		
					bassBoost.release();

		    	if (bassBoostSupported)
		    	{
			    	bassBoost = new BassBoost(priority, sessionID);
			    	
			    	bassBoost.setControlStatusListener((OnControlStatusChangeListener) bassBoostListener);			    	
		    	}
			} 	catch (Exception e) 
			{
				bassBoostSupported = false;
			} 
		    
		    try
			{			 
		    	if (reverb != null)		
		    		reverb.release();
		    	
			   	if (reverbSupported)
			   	{
					// Reverb goes on session 0, the output mix, with PRESET_NONE, so it stays
					// silent until a preset is chosen; attachReverb later routes a player to it as
					// an auxiliary effect.
					reverb = new PresetReverb(priority, 0);
					reverb.setPreset(PresetReverb.PRESET_NONE);
					reverb.setControlStatusListener((OnControlStatusChangeListener) reverbListener);
					
				}
			} 	catch (Throwable e) 
			{
				reverbSupported = false;
			}
		    
		    try 	
		    {
		    	if (virtualizer != null)		
		    		virtualizer.release();
	
			 	if (virtualizerSupported) 
			 	{
			 		virtualizer = new Virtualizer(priority, sessionID);
			 		virtualizer.setControlStatusListener((OnControlStatusChangeListener) virtualizerListener);
				}
			} 	catch (Exception e) 
			{
				virtualizerSupported = false;
			}
		    
		    
		    
		    // If every create failed, effects are switched off for good and no preferences are
		    // read.
		    if (!equalizerSupported && !bassBoostSupported && !reverbSupported && !virtualizerSupported){
		    	Logger.debug("EQ", "No EQ, sorry...");					
				enabled = false;
		    	return; 
		    }
		    
		        
		} catch(NoClassDefFoundError e){
			Logger.debug("EQ", "No EQ, sorry...");					
			enabled = false;
			return;
		}
		
		
		if (!enabled)
			return;
		
		
		// load settings from preferences
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		
		// Each effect has a pair of keys: a *_setting_enable boolean, and a *_settings string
		// holding the Settings.toString() form that saveSettings writes.
		equalizerEnabledPref = settings.getBoolean("EQ_setting_enable", false);
		bassBoostEnabledPref = settings.getBoolean("BB_setting_enable", false);
		reverbEnabledPref = settings.getBoolean("PR_setting_enable", false);
		virtualizerEnabledPref = settings.getBoolean("VR_setting_enable", false);

		final String equalizerSettingsStr = settings.getString("EQ_settings", null);
		final String bassBoostSettingsStr = settings.getString("BB_settings", null);
		final String reverbSettingsStr    = settings.getString("PR_settings", null);
		final String virtualizerSettingsStr = settings.getString("VR_settings", null);
		
		// Each stored string is parsed back with the matching Settings(String) constructor; a
		// missing key leaves the field as it was.
		if (equalizerSettingsStr != null)
			equalizerSettings = new Equalizer.Settings(equalizerSettingsStr);
		
		if (bassBoostSettingsStr != null)
			bassBoostSettings = new BassBoost.Settings(bassBoostSettingsStr);
		
		if (reverbSettingsStr != null)
			reverbSettings = new PresetReverb.Settings(reverbSettingsStr);
		
		if (virtualizerSettingsStr != null)
			virtualizerSettings = new Virtualizer.Settings(virtualizerSettingsStr);
		
		// Settings are applied before the effects are enabled below; a failed setProperties is
		// only logged, and the effect keeps whatever values it had.
		try
		{
			if (equalizerSettings != null && equalizer != null && equalizerSupported)
				equalizer.setProperties(equalizerSettings);
		} catch(Exception e)
		{
			Logger.warn("EQ", "Error exec: EQ.setProperties()!");
		}
		
		try
		{
			if (bassBoostSettings != null && bassBoost != null && bassBoostSupported)
				bassBoost.setProperties(bassBoostSettings);
		} catch(Exception e)
		{
			Logger.warn("EQ", "Error exec: BB.setProperties()!");
		}
		
		try
		{
			if (reverbSettings != null && reverb != null && reverbSupported)
				reverb.setProperties(reverbSettings);
		} catch(Exception e)
		{
			Logger.warn("EQ", "Error exec: PR.setProperties()!");
		}
		
		try
		{
			if (virtualizerSettings != null && virtualizer != null && virtualizerSupported)
				virtualizer.setProperties(virtualizerSettings);
		} catch(Exception e)
		{
			Logger.warn("EQ", "Error exec: VR.setProperties()!");
		}
		
		
		customPreset = settings.getBoolean("EQ_setting_custom_preset", false);
		
			
		{ // sync with preferences
			{ // EQ
				// This only switches effects on. An effect whose preference is false stays as
				// created, and a new AudioEffect starts disabled.
				if (equalizer != null && equalizerSupported){
					if (equalizerEnabledPref)
						equalizer.setEnabled(true);
				}
			}			

			{ // BB				
				if (bassBoost != null && bassBoostSupported){
					if (bassBoostEnabledPref)
						bassBoost.setEnabled(true);
				}
			}
			
			{ // PR				
				if (reverb != null && reverbSupported){
					if (reverbEnabledPref)
						reverb.setEnabled(true);
				}
			}
			
			{ // VR				
				if (virtualizer != null && virtualizerSupported){
					if (virtualizerEnabledPref)
						virtualizer.setEnabled(true);
				}
			}
			
		}
	}
	
	/** attach reverb to global output */
	public final void attachReverb(MediaPlayer player)
	{
		if (!enabled)
			return;
						 
		try {
			// getInstance() returns this same singleton, so the call reads the reverb checked
			// here. If getPreset fails, the preset stays PRESET_NONE and the reverb is switched
			// off.
			if (reverb != null && reverbSupported)
		    {
		    	short preset = PresetReverb.PRESET_NONE;
		    	
		    	try {
		    		preset = getInstance().reverb.getPreset();
		    	} catch(Exception e){
		    		Logger.warn("EQ", "UnsupportedOperation: getPreset()! Using fallback.");
		    	}
		    	
		    	// no preset selected: keep reverb off
		    	if (preset == PresetReverb.PRESET_NONE)
		    	{
		    		reverb.setEnabled(false);	    		
		    	} else
		    	{
			    	// Routes this player to the reverb by its effect id at send level 1.0, the
			    	// full linear level, and only then enables it.
			    	player.attachAuxEffect(reverb.getId());
			    	player.setAuxEffectSendLevel(1.0f);
		    		reverb.setEnabled(true);
		        }
		    }  
        } catch(NoClassDefFoundError e){
        	// If the effect classes go missing at run time, the whole controller is disabled.
        	enabled = false;
        }
	}
	
	public final boolean hasEqualizer(){
		// True only when the object exists and its type is still marked supported; the other three
		// has* methods follow the same rule.
		return ((equalizer == null) || (!equalizerSupported)) ? false : true;
	}
	
	public final boolean hasBassBoost(){
		return ((bassBoost == null) || (!bassBoostSupported)) ? false : true;
	}
	
	public final boolean hasReverb(){
		return ((reverb == null) || (!reverbSupported)) ? false : true;
	}
	
	public final boolean hasVirtualizer(){
		return ((virtualizer == null) || (!virtualizerSupported)) ? false : true;
	}
	
	//THINK: what if effect is substituted by external?
	//THINK: lower priority??
	public final void setEqualizerEnabled(boolean enabled)
	{
		// The parameter hides the static flag, hence the qualified name. The preference is
		// recorded only when the effect exists, so a call with no equalizer changes nothing.
		if (!EffectsController.enabled) 
			return;
		
		if (equalizer != null && equalizerSupported)
		{	
			equalizer.setEnabled(enabled);
			equalizerEnabledPref = enabled;
		}
	}
	
	
	//THINK: what if effect is substituted by external?
	//THINK: lower priority??
	public final void setBassBoostEnabled(boolean enabled)
	{
		if (!EffectsController.enabled) 
			return;
		
		if (bassBoost != null && bassBoostSupported)
		{
			bassBoost.setEnabled(enabled);
			bassBoostEnabledPref = enabled;
		}
	}

				    			
	//THINK: what if effect is substituted by external?
	//THINK: lower priority??
	public final void enableReverb()
	{
		// This only switches the reverb on; attachReverb switches it off when no preset is
		// selected.
		if (!enabled) 
			return;
		
		if (reverb != null && reverbSupported)
		{
	    	reverb.setEnabled(true);
	    	reverbEnabledPref = true;
		}
	}
	
	
	
	//THINK: what if effect is substituted by external?
	//THINK: lower priority??
	public final void setVirtualizerEnabled(boolean enabled)
	{
		if (!EffectsController.enabled) 
			return;
		
		if (virtualizer != null && virtualizerSupported)
		{
			virtualizer.setEnabled(enabled);
			virtualizerEnabledPref = enabled;
		}
	}
	
	/**
	 * Takes a snapshot of the live effects into the default preferences, using the key layout that
	 * attachEffects reads.
	 */
	public final void saveSettings(Context context){
		if (!enabled) 
			return;
		
		// save enabled states...
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		final Editor edit = settings.edit();
		
		{
			// The enabled states come from the effects themselves rather than the cached fields,
			// so a missing or unsupported effect is saved as off.
			equalizerEnabledPref = ((equalizer == null) || (!equalizerSupported)) ? false : equalizer.getEnabled();
			bassBoostEnabledPref = ((bassBoost == null) || (!bassBoostSupported)) ? false : bassBoost.getEnabled();
			reverbEnabledPref = ((reverb == null) || (!reverbSupported)) ? false : reverb.getEnabled(); 
			virtualizerEnabledPref = ((virtualizer == null) || (!virtualizerSupported)) ? false : virtualizer.getEnabled(); 
			
			edit.putBoolean("EQ_setting_enable", equalizerEnabledPref);
			edit.putBoolean("BB_setting_enable", bassBoostEnabledPref);
			edit.putBoolean("PR_setting_enable", reverbEnabledPref);
			edit.putBoolean("VR_setting_enable", virtualizerEnabledPref);
		}
		
		
		// If reading properties fails, the settings loaded earlier stay in the field and are
		// written again, so the stored values survive.
		try {
			if (equalizer != null && equalizerSupported)
				equalizerSettings = equalizer.getProperties();	
		} catch(Exception e){
			Logger.warn("EQ", "Error exec: EQ.getProperties()!");
		}
		
		try {
			if (bassBoost != null && bassBoostSupported)
				bassBoostSettings = bassBoost.getProperties();
		} catch(Exception e){
			Logger.warn("EQ", "Error exec: BB.getProperties()!");
		}
		
		try {
		    if (reverb != null && reverbSupported)
		    	reverbSettings = reverb.getProperties();
		} catch(Exception e){
			Logger.warn("EQ", "Error exec: PR.getProperties()!");
		}
		
		try {
			if (virtualizer != null && virtualizerSupported)
				virtualizerSettings = virtualizer.getProperties();
		} catch(Exception e){
			Logger.warn("EQ", "Error exec: VR.getProperties()!");
		}
		
		
		// When there are no settings, the key is left untouched rather than removed.
		if (equalizerSettings != null)
			edit.putString("EQ_settings", equalizerSettings.toString());
		
		if (bassBoostSettings != null)
			edit.putString("BB_settings", bassBoostSettings.toString());
		
		if (reverbSettings != null)
			edit.putString("PR_settings", reverbSettings.toString());
		
		if (virtualizerSettings != null)
			edit.putString("VR_settings", virtualizerSettings.toString());
		
		edit.putBoolean("EQ_setting_custom_preset", customPreset);
		
		// commit writes synchronously, and its boolean result is ignored.
		edit.commit();
	}
		
	
	/**
	 * Sets the supported flag for each effect type that appears among the device's descriptors;
	 * here flags only ever go from false to true.
	 */
	private void detectEffects()
	{
		try { 
			if (!enabled) // skip when effects are disabled
				return;		
				
			final Descriptor[] effects = AudioEffect.queryEffects();
			for (int i = 0;i < effects.length; i++)
			{				
				Logger.debug("Effect", "+"+ effects[i].name + " " + effects[i].type + " "+ effects[i].uuid);
				// Matching uses the descriptor's type rather than its implementation uuid, so any
				// implementation of a type counts.
				if (effects[i].type.compareTo(bassBoostTypeUuid) == 0)
					bassBoostSupported = true;
				if (effects[i].type.compareTo(equalizerTypeUuid) == 0)
					equalizerSupported = true;
				if (effects[i].type.compareTo(reverbTypeUuid) == 0)
	    			reverbSupported = true;
	    		if (effects[i].type.compareTo(virtualizerTypeUuid) == 0)
	    			virtualizerSupported = true;
	    	}
		} catch(Exception e) { 
			// An exception part of the way through leaves set every flag found before it.
			e.printStackTrace();
		}
	}
	
	
	/*******************************************/
	/********** REFERENCING GETTERS *********/
	
	public final boolean hasEqualizerControl()
	{
		// True only when the type is supported and the current effect reports hasControl(). The
		// object is called directly, so attachEffects must have created it first; the other three
		// *Control methods work the same way.
		return equalizerSupported && equalizer.hasControl();
	}
	
	public final boolean hasReverbControl()
	{
		return reverbSupported && reverb.hasControl();
	}
	
	public final boolean hasBassBoostControl()
	{
		return bassBoostSupported && bassBoost.hasControl();
	}
	
	public final boolean hasVirtualizerControl()
	{
		return virtualizerSupported && virtualizer.hasControl();
	}
}
