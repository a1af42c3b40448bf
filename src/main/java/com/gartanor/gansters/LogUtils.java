package com.gartanor.gansters;

import android.util.Log;

/**
 * Both methods log at warning level, one under "doodle" and one under "purchase".
 */
public class LogUtils {
	public static void out(String xx) {
		Log.w("doodle", xx);
	}
	
	public static void purchase(String xx) {
		Log.w("purchase", xx);
	}
}
