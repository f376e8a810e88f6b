/*
 * Lists the speakers that can be chosen, each with a code written as the [m] tag and a label.
 * Codes with bit 0x80 set are high-definition variants, and their description changes to an
 * install prompt once they are marked unavailable.
 */
package com.elvator.support.tts;

import android.content.Context;

import com.elvator.common.PackageUtils;

public enum VoiceSpeaker implements VoiceOption {

	XIAOYAN(3, "晓燕（女声）"),
	XIAOYAN_HD(131, "晓燕（高清女声）"),
	YUFENG(4, "宇峰（男声）"),
	YUFENG_HD(132, "宇峰（高清男声）"),
	JIUXU(51, "许久（男声）"),
	JIUXU_HD(179, "许久（高清男声）"),
	DUOXU(52, "许多（男声）"),
	DUOXU_HD(180, "许多（高清男声）"),
	XIAOPING(53, "晓萍（女声）"),
	XIAOPING_HD(181, "晓萍（高清女声）"),
	DONALDDUCK(54, "唐老鸭"),
	DONALDDUCK_HD(182, "唐老鸭（高清）"),
	BABYXU(55, "许宝宝（童声）"),
	BABYXU_HD(183, "许宝宝（高清童声）"),
	XIAOMEI(15, "晓美（女声）"),
	XIAOMEI_HD(143, "晓美（高清女声）"),
	DALONG(56, "大龙（男声）"),
	DALONG_HD(184, "大龙（高清男声）"),
	CATHERINE(20, "Catherine（女声）"),
	CATHERINE_HD(148, "Catherine（高清女声）"),
	JOHN(17, "John（男声）"),
	JOHN_HD(145, "John（高清男声）"),
	/**
	 * These reuse codes 3, 4, 131 and 132, so fromCode returns the earlier entries, such as
	 * XIAOYAN for 3, and never these.
	 */
	XIAOYAN_EN(3, "晓燕（女声）"),
	XIAOYAN_EN_HD(131, "晓燕（高清女声）"),
	YUFENG_EN(4, "宇峰（男声）"),
	YUFENG_EN_HD(132, "宇峰（高清男声）");
	
	private final int code;
	private final String label;
	/**
	 * Mutable state on an enum constant, so setAvailable affects every user of that constant in
	 * the process.
	 */
	private boolean available = true;
	
	private VoiceSpeaker(int code, String label) {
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

	@Override
	public String getDescription() {
		if (hasHdFlag(code) && !available) {
			return getLabel() + ",请安装最新版示例助手后再试!";
		} else {
			return "[m" + code + "]" + getLabel();
		}
	}
	
	public void setAvailable(boolean available) {
		this.available = available;
	}

	public boolean isAvailable() {
		return available;
	}
	
	public static boolean isPhoneAppUpToDate(Context context) {
		// Compares the installed version code of that package with a fixed threshold.
		return PackageUtils.getVersionCode(context, "com.elvator.phoneapp") > 4238;
	}
	
	public static boolean hasHdFlag(int code) {
		// For example, 131 & 0x80 is 128, so 131 is flagged, while 3 & 0x80 is 0.
		return (code & 0x80) > 0;
	}

	public static VoiceSpeaker fromCode(int code) {
		for (VoiceSpeaker s: values()) {
			if (s.getCode() == code) {
				return s;
			}
		}
		return null;
	}
}
