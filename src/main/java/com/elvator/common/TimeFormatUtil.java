/*
 * Formats epoch milliseconds with Locale.CHINA in the default time zone. The screen form is
 * numeric with 24-hour, zero-padded fields; the spoken form uses the same fields with Chinese unit
 * characters and no padding.
 */
package com.elvator.common;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtil {

	/** A time to show, or with forSpeech the same time in words to speak. */
	public static String format(Context context, long time, boolean forSpeech) {
		String pattern = forSpeech ? "yyyy年M月d日H点m分" : "yyyy-MM-dd HH:mm";
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}
}
