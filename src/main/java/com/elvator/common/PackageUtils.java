/*
 * Reads an installed package's versionCode from the package manager, turning the not-found
 * exception into a return value instead of a throw.
 */
package com.elvator.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

	/** -1 when the package is not installed. */
	public static int getVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}
}
