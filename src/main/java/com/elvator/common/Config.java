/*
 * One process-wide Properties table loaded from a file. init replaces the instance, so getInstance
 * returns null until init runs. After that, gets and puts touch memory only, until save rewrites
 * the whole file.
 */
package com.elvator.common;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Key-value settings kept in the file given to init; save writes them back.
 */
public class Config {

	private static Config instance;

	private final String path;
	private final Properties values = new Properties();

	private Config(String path) {
		this.path = path;
		try (InputStream in = new FileInputStream(path)) {
			values.load(in);
		} catch (IOException e) {
			// No file yet: every key has its default.
		}
	}

	public static void init(String path) {
		instance = new Config(path);
	}

	public static Config getInstance() {
		return instance;
	}

	/**
	 * A missing key passes null to parseInt, which throws NumberFormatException, so a missing
	 * value and a non-numeric one both give defValue: "12" gives 12, "1.5" gives defValue.
	 */
	public int getInt(String key, int defValue) {
		try {
			return Integer.parseInt(values.getProperty(key));
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	public String getString(String key, String defValue) {
		return values.getProperty(key, defValue);
	}

	/**
	 * Stored as text: put("CalculatorMode", 1) keeps "1", which getInt reads back as 1.
	 */
	public void put(String key, Object value) {
		values.setProperty(key, String.valueOf(value));
	}

	public void save() {
		try (OutputStream out = new FileOutputStream(path)) {
			values.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
