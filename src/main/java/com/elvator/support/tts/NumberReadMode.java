/*
 * Lists the ways numbers can be read. Each one pairs a stored code with a label and a tag-style
 * description for option lists.
 */
package com.elvator.support.tts;

import android.annotation.SuppressLint;

public enum NumberReadMode implements VoiceOption {

	AUTO(0, "自动判断"),
	ALPHA(1, "按号码方式读数字"),
	WORD(2, "按数值方式读数字");
	
	private final int code;
	private final String label;

	NumberReadMode(int code, String label) {
		this.code = code;
		this.label = label;
	}

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public String getDescription() {
		// ALPHA, for example, yields "[n1]" followed by its label and ",123".
		return String.format("[n%d]%s,123", getCode(), getLabel());
	}

	/**
	 * Returns null for a code that matches no mode.
	 */
	public static NumberReadMode fromCode(int code) {
		for (NumberReadMode m: values()) {
			if (m.getCode() == code) {
				return m;
			}
		}
		return null;
	}
}
