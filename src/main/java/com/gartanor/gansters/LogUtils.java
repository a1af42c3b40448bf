/*
 * Writes warning-level log messages under a general tag or a purchase tag.
 */
package com.gartanor.gansters;

import android.util.Log;

public class LogUtils {
	public static void out(String message) {
		Log.w("doodle", message);
	}
	
	public static void purchase(String message) {
		Log.w("purchase", message);
	}
}
