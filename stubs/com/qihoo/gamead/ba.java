/* Stand-in for 360's game-ad SDK, which no registry serves: only the members that this app calls. */
package com.qihoo.gamead;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** Files of the app's files folder, and installed apps. */
public class ba {
	public static String d(Context context, String name) {
		File file = new File(context.getFilesDir(), name);
		byte[] data = new byte[(int) file.length()];
		try (FileInputStream in = new FileInputStream(file)) {
			int read = 0;
			while (read < data.length) {
				int r = in.read(data, read, data.length - read);
				if (r < 0) {
					break;
				}
				read += r;
			}
			return new String(data, 0, read, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/** Whether the package is installed at the given version code or a newer one. */
	public static boolean b(Context context, String packageName, int versionCode) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode >= versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
