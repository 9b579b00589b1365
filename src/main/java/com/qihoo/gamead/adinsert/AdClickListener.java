/*
 * Handles a tap on the inserted ad by reading the shared static state that AdInsertManager.insert
 * set up. It first calls the listener's clickAd, then removes the overlay layout from the window
 * and releases the ad view. When adInfo is present, it reports a click event with the ad id and,
 * if n.h(context) returns true, acts on the ad's action string: "wall", "web" or "download".
 */
package com.qihoo.gamead.adinsert;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.qihoo.gamead.activity.LightAppActivity;
import com.qihoo.gamead.as;
import com.qihoo.gamead.n;

import java.util.HashMap;

/**
 * 点击事件
 */
class AdClickListener implements View.OnClickListener
{

	@Override
	public void onClick(View view)
	{
		// 点击插播广告时，回调
		if (AdInsertManager.listener != null)
		{
			AdInsertManager.listener.clickAd();
		}

		// 关闭广告，插播广告消失
		AdInsertManager.windowManager.removeView(AdInsertManager.layout);
		// The layout is gone from the window at this point, but its field still points to it, so a
		// later insert reuses the same container.
		AdInsertManager.release();

		HashMap<String, String> params = new HashMap<String, String>();

		// report insert click ad
		if (AdInsertManager.adInfo != null)
		{

			params.put("adid", String.valueOf(AdInsertManager.adInfo.getAd_content_id()));
			com.qihoo.gamead.a.a(AdInsertManager.context, "360ad_insert_click", params);

			// 按广告类型处理点击
			String action = AdInsertManager.adInfo.getAction();
			if (n.h(AdInsertManager.context))
			{
				// For "wall", launchPopup is tried first; when it returns false, LightAppActivity
				// is opened with no extras instead.
				if (action.equals("wall"))
				{
					// 启动轻蜂弹窗广告界面
					if (!AdInsertManager.launchPopup(AdInsertManager.context))
					{
						Intent intent = new Intent(AdInsertManager.context,
								LightAppActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						AdInsertManager.context.startActivity(intent);
					}
				}
				else if (action.equals("web"))
				{
					// A malformed URL or a missing handler is only logged; the click has already
					// been reported above.
					try
					{
						Intent intent = new Intent();
						intent.setData(Uri.parse(AdInsertManager.adInfo.getAction_url()));
						intent.setAction(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						AdInsertManager.context.startActivity(intent);
					} catch (Exception e)
					{
						Log.d("yhh", "open web error " + e);
					}
				}
				else if (action.equals("download"))
				{
					if (as.a)
					{
						Log.d("yhh", "insert down load start");
					}
					com.qihoo.gamead.download.c.a().a(AdInsertManager.context);
					// 启动下载
					AdInsertManager.startDownload(AdInsertManager.adInfo
							.getmApkInfo(), 11);
				}
			}

		}
	}
}
