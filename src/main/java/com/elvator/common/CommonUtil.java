/*
 * Thin entry points: copying goes through ClipboardUtil, and an effect reaches SpeechCenter as its
 * enum constant's name.
 */
package com.elvator.common;

import android.content.Context;

public class CommonUtil {

	public enum EffectType {
		EFFECT_TYPE_LINE_SWITCH
	}

	public static void copyToClipboard(String text, Context context) {
		ClipboardUtil.copyText(text, context);
	}

	public static void playEffect(EffectType type) {
		SpeechCenter.getInstance().playEffect(type.name());
	}
}
