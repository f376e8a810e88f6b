/*
 * Lists the voice effects. Each has a code, a label and a description built as an effect tag
 * followed by the label.
 */
package com.elvator.support.tts;

import android.annotation.SuppressLint;

public enum VoiceEffect implements VoiceOption {

	AUTO(0, "关闭"),
	WANDER(1, "忽远忽近"),
	ECHO(2, "回声"),
	ROBOT(3, "机器人"),
	CHROUS(4, "合唱"),
	UNDERWATER(5, "水下"),
	REVERB(6, "混响"),
	ECCENTRIC(7, "阴阳怪气");
	
	private final int code;
	private final String label;
	
	private VoiceEffect(int code, String label) {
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
		// ECHO, for instance, gives "[e2]" followed by its label; the code here matches the [e]
		// tag that VoicePrefs.buildTags writes.
		return String.format("[e%d]%s", getCode(), getLabel());
	}

	public static VoiceEffect fromCode(int code) {
		for (VoiceEffect v: values()) {
			if (v.getCode() == code) {
				return v;
			}
		}
		return null;
	}
}
