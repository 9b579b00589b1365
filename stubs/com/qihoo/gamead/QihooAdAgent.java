/* Stand-in for 360's game-ad SDK, which no registry serves: only the members that this app calls. */
package com.qihoo.gamead;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/** The offer wall: logs which mode would open. */
public class QihooAdAgent {
	static final String TAG = "QihooAdAgent";
	private static int adWallMode;

	public static void init(Activity activity) {
		Log.d(TAG, "init " + activity.getClass().getSimpleName());
	}

	public static void setConvertUnit(Context context, float rate, String unit) {
		Log.d(TAG, "convert unit " + rate + " " + unit);
	}

	public static void setADWallMode(int mode) {
		adWallMode = mode;
	}

	public static void loadAd(Context context) {
		Log.i(TAG, "offer wall mode " + adWallMode);
	}
}
