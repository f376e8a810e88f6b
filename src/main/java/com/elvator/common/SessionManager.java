/*
 * A stateless facade: speak queues and speakNow interrupts, both through SpeechCenter. getInt
 * needs Config.init to have run first, because getInstance is null before that.
 */
package com.elvator.common;

/**
 * Speech and settings for a session: lines go through SpeechCenter, int settings come from Config.
 */
public class SessionManager {

	private static final SessionManager instance = new SessionManager();

	public static SessionManager getInstance() {
		return instance;
	}

	public void speak(String text) {
		SpeechCenter.getInstance().speak(text);
	}

	public void speakNow(String text) {
		SpeechCenter.getInstance().speakNow(text);
	}

	public int getInt(String key, int defValue) {
		return Config.getInstance().getInt(key, defValue);
	}
}
