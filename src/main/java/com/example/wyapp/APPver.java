/*
 * Reads the app's own version name from the package manager, or returns an empty string if the
 * lookup throws.
 */
package com.example.wyapp;

import android.content.Context;

public class APPver {
	public String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
