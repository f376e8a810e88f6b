/*
 * Gates the app behind the device credential screen once per app key. check asks through the
 * keyguard's confirm intent, and onConfirmed records the key in the private "access" preferences
 * so that later checks return at once. A cancelled prompt records nothing, so the next check asks
 * again.
 */
package com.elvator.common;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Asks the user once per app key to confirm the device credential before the app is used. The
 * answer comes back to the activity as REQUEST_CODE, which reports RESULT_OK to onConfirmed.
 */
public class AccessHelper {

	public static final int REQUEST_CODE = 1000;

	private final String appName;
	private final String appKey;
	private final Activity activity;
	/**
	 * Holds one boolean per app key; a key never written reads as false.
	 */
	private final SharedPreferences confirmed;

	public AccessHelper(String appName, String appKey, Activity activity) {
		this.appName = appName;
		this.appKey = appKey;
		this.activity = activity;
		this.confirmed = activity.getSharedPreferences("access", Context.MODE_PRIVATE);
	}

	/** Nothing is asked without a secure lock, or once the key is confirmed. */
	public void check() {
		KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
		if (!km.isDeviceSecure() || confirmed.getBoolean(appKey, false))
			return;
		activity.startActivityForResult(km.createConfirmDeviceCredentialIntent(appName, null),
				REQUEST_CODE);
	}

	public void onConfirmed() {
		confirmed.edit().putBoolean(appKey, true).apply();
	}
}
