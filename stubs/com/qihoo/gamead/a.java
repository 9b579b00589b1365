/* Stand-in for 360's game-ad SDK, which no registry serves: only the members that this app calls. */
package com.qihoo.gamead;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

/** Event reports: logged. */
public class a {
	public static void a(Context context, String event, HashMap<String, String> params) {
		Log.i("360ad", event + (params == null ? "" : " " + params));
	}
}
