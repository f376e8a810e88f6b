/*
 * Stateless helpers over the window, the vibrator and Build. recognizeGesture only unwraps
 * GestureTracker's result to its int code, so callers need no Result type.
 */
package com.elvator.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.view.WindowManager;

import com.elvator.common.gesture.GestureTracker;

import java.util.List;

public class DeviceUtil {

	/** The tag this app sends with every line to the screen reader. */
	public static final String clientTag = "com.elvator.calculator";

	/** manufacturer_model_device, e.g. "samsung_GT-B5510_GT-B5510". */
	public static String getDeviceModel() {
		return Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.DEVICE;
	}

	/** Keeps the screen on while the keypad is in use. */
	public static void setupScreen(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/** The keypad takes the whole screen. */
	public static void setupWindow(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public static void vibrate(Context context) {
		// With no vibrator service nothing happens; otherwise it vibrates for 30 ms.
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null)
			vibrator.vibrate(30);
	}

	/** The gesture code of a touch track; GestureTracker names the strokes. */
	public static int recognizeGesture(List<Float> trackX, List<Float> trackY) {
		// Both lists must hold the same number of points; a track with fewer than two points gives
		// 0.
		return GestureTracker.recognize(trackX, trackY).id;
	}
}
