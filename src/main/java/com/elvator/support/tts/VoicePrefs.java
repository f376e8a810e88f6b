/*
 * Reads and writes voice settings, using the default SharedPreferences when available and the
 * SettingsStore singleton otherwise, and turns stored speech parameters into tag strings.
 * Per-engine speed, volume and pitch are stored under keys that end in the current engine package
 * name, so changing the engine package switches which values are read and written. The voice mode
 * is kept as an ordinal together with an optional engine package. buildTags must run before
 * getDefaultTags, getCnTags or getEnTags return anything other than empty strings.
 */
package com.elvator.support.tts;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.elvator.common.SettingsStore;

public class VoicePrefs {
    
	/**
	 * Holds VoiceMode.ordinal() values, so stored numbers follow the enum's declaration order.
	 */
	public String ordinalKey = "InVoice_Ordinal_New";
    public String enginePackageKey = "tts_engine_package";
    public String engineSpeedKey = "tts_engine_speed";
    public String engineVolumeKey = "tts_engine_volume";
    public String enginePitchKey = "tts_engine_pitch";
    
    
    /**
     * Fixed at 50 and only returned by getDefaultValue.
     */
    private int defaultValue = 50;
	public String roleKey = "role";
	public String speedKey = "speed";
	public String volumeKey = "volume";
	public String pitchKey = "pitch";
	public String numberKey = "number";
	public String wordKey = "word";
	public String styleKey = "style";
	public String effectKey = "effect";
	public final SharedPreferences prefs;
	/**
	 * Only reported by isUsePreferences; the store used for reads and writes is chosen by whether
	 * prefs is null, not by this flag.
	 */
	private final boolean usePreferences;
	
	//默认值，中文值，英文值
	private String defaultTags = "";
	private String cnTags = "";
	private String enTags = "";
	public String cnRoleKey = "cn_role";
	public String cnSpeedKey = "cn_speed";
	public String cnVolumeKey = "cn_volume";
	public String cnPitchKey = "cn_pitch";
	public String cnNumberKey = "cn_number";
	public String cnWordKey = "cn_word";
	public String cnStyleKey = "cn_style";
	public String cnEffectKey = "cn_effect";
	public String enRoleKey = "en_role";
	public String enSpeedKey = "en_speed";
	public String enVolumeKey = "en_volume";
	public String enPitchKey = "en_pitch";
	public String enNumberKey = "en_number";
	public String enWordKey = "en_word";
	public String enStyleKey = "en_style";
	public String enEffectKey = "en_effect";
	
	public VoicePrefs(Context context) {
	    this(context, true);
	}
	
	public VoicePrefs(Context context, boolean usePreferences) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.usePreferences = usePreferences;
    }

    public int readInt(String key, int defValue) {
        int ret;
        // Every read and write branches the same way, so a value written through one store is only
        // visible to reads from that same store.
        if(prefs != null) {
            ret = prefs.getInt(key, defValue);
        }
        else {
            ret = SettingsStore.getInstance().getInt(key, defValue);
        }
        return ret;
    }

	public void setEnginePitch(int pitch) {
        // Without a stored engine package the pitch is dropped rather than written under a bare
        // key.
        String packageName = readString(enginePackageKey, null);
        if(TextUtils.isEmpty(packageName))
            return;
        
        // With package "pkg" and pitch 7, this writes 7 under "tts_engine_pitchpkg".
        writeInt(enginePitchKey + packageName, pitch);
    }

    public void writeInt(String key, int value) {
        if(prefs != null) {
            // commit() writes synchronously, so the value is stored before this method returns.
            prefs.edit().putInt(key, value).commit();
        }
        else {
            SettingsStore.getInstance().putInt(key, value);
        }
        
    }

    public void setEngineSpeed(int speed) {
        String packageName = readString(enginePackageKey, null);
        if(TextUtils.isEmpty(packageName))
            return;
        
        writeInt(engineSpeedKey + packageName, speed);    
    }

    public void setEngineVolume(int volume) {
        String packageName = readString(enginePackageKey, null);
        if(TextUtils.isEmpty(packageName))
            return;
        
        writeInt(engineVolumeKey + packageName, volume);
    }

    public void saveVoiceMode(VoiceMode voiceMode) {
        saveVoiceModeAndEngine(voiceMode, null);
    }

    /**
     * A null enginePackage keeps whatever package was stored before; only the mode changes.
     */
    public void saveVoiceModeAndEngine(VoiceMode voiceMode, String enginePackage) {
        if(prefs != null) {
            // Both values go through one editor and a single commit, so they are saved together.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(ordinalKey, voiceMode.ordinal());
            if(enginePackage != null) {
                editor.putString(enginePackageKey, enginePackage);
            }
            editor.commit();         
        }
        else {
            SettingsStore.getInstance().putInt(ordinalKey, voiceMode.ordinal());
            if(enginePackage != null) {
                SettingsStore.getInstance().putString(enginePackageKey, enginePackage);
            }
        }
    }

    public boolean isUsePreferences() {
        return usePreferences;
    }

    public String readString(String key, String defValue) {
        String ret;
        if(prefs != null) {
            ret = prefs.getString(key, defValue);
        }
        else {
            ret = SettingsStore.getInstance().getString(key, defValue);
        }
        
        return ret;
    }

    public String getEnginePackage() {
        return readString(enginePackageKey, null);
    }

    public int getEngineSpeed() {
        String packageName = readString(enginePackageKey, null);
        // Falls back to 4 both when no engine is chosen and when that engine has no stored speed;
        // volume and pitch below do the same with 8 and 5.
        if(TextUtils.isEmpty(packageName))
            return 4;
        
        return readInt(engineSpeedKey + packageName, 4);
    }

    public int getEngineVolume() {
        String packageName = readString(enginePackageKey, null);
        if(TextUtils.isEmpty(packageName))
            return 8;
        
        return readInt(engineVolumeKey + packageName, 8);
    }

    public int getEnginePitch() {
        String packageName = readString(enginePackageKey, null);
        if(TextUtils.isEmpty(packageName))
            return 5;
        
        return readInt(enginePitchKey + packageName, 5);
    }
    
    /**
     * Builds three tag strings, one per group of keys: general, Chinese and English. Each string
     * joins eight tags in the fixed order role [m], speed [s], volume [v], pitch [t], number [n],
     * word [h], style [f] and effect [e], each using the stored int or its default. With nothing
     * stored, every group becomes "[m3][s4][v8][t5][n0][h0][f1][e0]".
     */
    public void buildTags() {
    	String role = "[m" + readInt(roleKey, 3) + "]";
    	String speed = "[s" + readInt(speedKey, 4) + "]";
    	String volume = "[v" + readInt(volumeKey, 8) + "]";
    	String pitch = "[t" + readInt(pitchKey, 5) + "]";
    	String number = "[n" + readInt(numberKey, 0) + "]";
    	String word = "[h" + readInt(wordKey, 0) + "]";
    	String style = "[f" + readInt(styleKey, 1) + "]";
    	String effect = "[e" + readInt(effectKey, 0) + "]";
    	defaultTags = role + speed + volume + pitch + number + word + style + effect;

    	//cnRole cnSpeed cnVolume cnPitch cnNumber cnWord cnStyle cnEffect
    	String cnRole = "[m" + readInt(cnRoleKey, 3) + "]";
    	String cnSpeed = "[s" + readInt(cnSpeedKey, 4) + "]";
    	String cnVolume = "[v" + readInt(cnVolumeKey, 8) + "]";
    	String cnPitch = "[t" + readInt(cnPitchKey, 5) + "]";
    	String cnNumber = "[n" + readInt(cnNumberKey, 0) + "]";
    	String cnWord = "[h" + readInt(cnWordKey, 0) + "]";
    	String cnStyle = "[f" + readInt(cnStyleKey, 1) + "]";
    	String cnEffect = "[e" + readInt(cnEffectKey, 0) + "]";
    	cnTags = cnRole + cnSpeed + cnVolume + cnPitch + cnNumber + cnWord + cnStyle + cnEffect;    	
    	
    	//enRole enSpeed enVolume enPitch enNumber enWord enStyle enEffect
    	String enRole = "[m" + readInt(enRoleKey, 3) + "]";
    	String enSpeed = "[s" + readInt(enSpeedKey, 4) + "]";
    	String enVolume = "[v" + readInt(enVolumeKey, 8) + "]";
    	String enPitch = "[t" + readInt(enPitchKey, 5) + "]";
    	String enNumber = "[n" + readInt(enNumberKey, 0) + "]";
    	String enWord = "[h" + readInt(enWordKey, 0) + "]";
    	String enStyle = "[f" + readInt(enStyleKey, 1) + "]";
    	String enEffect = "[e" + readInt(enEffectKey, 0) + "]";
    	enTags = enRole + enSpeed + enVolume + enPitch + enNumber + enWord + enStyle + enEffect;
    }
    
	/**
	 * These getters return the last strings built by buildTags, or empty strings if it has not run
	 * on this instance.
	 */
	public String getCnTags() {
		return cnTags;
	}
	
	public String getEnTags() {
		return enTags;
	}
	
	public String getDefaultTags() {
		return defaultTags;
	}

	public int getDefaultValue() {
		return defaultValue;
	}
}
