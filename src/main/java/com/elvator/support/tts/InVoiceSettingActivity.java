/*
 * Opens the built-in speaker settings screen: it creates a VoicePrefs and enters a
 * VoiceSettingListPage as the first page.
 */
package com.elvator.support.tts;

import android.os.Bundle;

import com.elvator.support.ui.CommonListActivity;

/**
 * 类名称：InVoiceSettingActivity<br>
 * 类描述：设为内置底层发音人界面<br>
 */
public class InVoiceSettingActivity extends CommonListActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VoicePrefs prefs = new VoicePrefs(this);
        enter(new VoiceSettingListPage(this, prefs));
    }
}
