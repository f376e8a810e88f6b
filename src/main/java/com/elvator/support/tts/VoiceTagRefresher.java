/*
 * Rebuilds the cached general, Chinese and English tag strings of a VoicePrefs by calling its
 * buildTags.
 */
package com.elvator.support.tts;

/**
 * 读取发音参数，并写入字符串前缀，供屏幕朗读者朗读时使用。
 * 写入前缀规则：
 * 全局默认： Role,speed,volume,pitch,number,word,style,effect
 * 中文：cnRole,cnSpeed,cnVolume,cnPitch,cnNumber,cnWord,cnStyle,cnEffect
 * 英文：enRole,enSpeed,enVolume,enPitch,enNumber,enWord,enStyle,enEffect
 */
public class VoiceTagRefresher {

    public static void refresh(VoicePrefs prefs) {
        prefs.buildTags();
        prefs.getDefaultTags();
        prefs.getCnTags();
        prefs.getEnTags();
    }
}
