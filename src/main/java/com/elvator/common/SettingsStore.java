/*
 * Settings kept as strings in Config; ints are written in decimal and parsed back, so an
 * unparsable stored value reads as the default.
 */
package com.elvator.common;

/**
 * Settings that are kept at once: each put is saved to Config's file.
 */
public class SettingsStore {

	private static final SettingsStore instance = new SettingsStore();

	public static SettingsStore getInstance() {
		return instance;
	}

	public int getInt(String key, int defValue) {
		return Config.getInstance().getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		putString(key, String.valueOf(value));
	}

	public String getString(String key, String defValue) {
		return Config.getInstance().getString(key, defValue);
	}

	/**
	 * Each put rewrites the whole Config file; if the write fails, only a stack trace is printed
	 * and the value stays in memory.
	 */
	public void putString(String key, String value) {
		Config.getInstance().put(key, value);
		Config.getInstance().save();
	}
}
