/*
 * Broadcast receiver for ad-wall credit events. It parses the intent with QihooIntegralInfo and
 * ignores a null result. For events of type 5 only, it shows a toast and adds the credit to the
 * stored gold increment.
 */
package com.cylelia.woaicaichengyu.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.qihoo.gamead.QihooIntegralInfo;

/**
 * @category 下载积分墙回调
 * **/
public class QIntegralReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context ctx, Intent intent) {
		QihooIntegralInfo info = QihooIntegralInfo.parse(ctx, intent);
		System.out.println("onReceive");
		if (info != null) {
			info.displayInfo();
			System.out.println("info");
			System.out.println(5);
			if (5 == info.getType()) {
				String text = "亲，您成功激活了一个应用，赠送: " + info.getCredit();
				Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
			}
			System.out.println(info.getType());
			if (info.getType() == 5) {
				int getGoldCount = PreferencesManager.getInstance().getGoldCount();
				// The credit must be a plain integer once the unit text is removed. For example,
				// "10金币" adds 10, so a stored value of 30 becomes 40.
				PreferencesManager.getInstance()
						.saveGoldCount(Integer.valueOf(info.getCredit().replaceAll("金币", "")) + getGoldCount);
			}
		}
	}

}
