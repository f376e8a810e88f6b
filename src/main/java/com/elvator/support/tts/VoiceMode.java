/*
 * Lists the voice modes the settings screen offers, each with a title and a description shown
 * beside it.
 */
package com.elvator.support.tts;

public enum VoiceMode {

	/**
	 * Declaration order matters: VoicePrefs stores ordinal() and the settings page indexes
	 * values() by position.
	 */
	SingleVoice("使用单语音", "使用同一个语音库朗读英文和中文"),
	DoubleVoice("使用双语音", "使用双语音，使用两个语音库分别朗读中文和英文"),
	ThirdVoice("使用第三方语音", "使用第三方语音，使用安装的第三方语音库，新用户谨慎使用"),
	FollowDMVoice("跟随读屏语音", "跟随读屏语音，和读屏当前语音参数保持一致"),
	Off("共用读屏语音", "和读屏使用同一个语音进程");
	
	private String title;
	private String description;
	
	private VoiceMode(String title, String description) {
		this.title = title;
		this.description = description;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getTitle() {
		return title;
	}
}
