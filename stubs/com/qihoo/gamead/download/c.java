/* Stand-in for 360's game-ad SDK, which no registry serves: only the members that this app calls. */
package com.qihoo.gamead.download;

import android.content.Context;

import java.io.File;

/** The download manager: a() gives the one instance, a(Context) makes the download folder. */
public class c {
	private static final c instance = new c();

	public static c a() {
		return instance;
	}

	public void a(Context context) {
		new File(context.getFilesDir(), "download").mkdirs();
	}
}
