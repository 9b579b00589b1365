/* Stand-in for 360's game-ad SDK, which no registry serves: only the members that this app calls. */
package com.qihoo.gamead.res;

import android.graphics.Bitmap;
import android.graphics.Color;

/** The SDK's packed images: a plain dark square stands for each. */
public class DrawableManager {
	private static final DrawableManager instance = new DrawableManager();

	public static DrawableManager getInstance() {
		return instance;
	}

	public Bitmap getImageFromSrcFile(String name) {
		Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.DKGRAY);
		return bitmap;
	}
}
