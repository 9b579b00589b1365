/* Stand-in for 360's game-ad SDK, which no registry serves: only the members that this app calls. */
package com.qihoo.gamead.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.qihoo.gamead.entity.a;

/** Takes the "appInfo" and "op" extras; the download itself is not made here: it logs and stops. */
public class DownloadService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		a info = (a) intent.getSerializableExtra("appInfo");
		Log.i("360ad", "download " + info.d() + " op " + intent.getIntExtra("op", 0));
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
