/*
 * Handles a tap on the close button: removes the overlay layout, tells the listener closeAd,
 * clears the ad view, then reports a close event.
 */
package com.qihoo.gamead.adinsert;

import android.view.View;

/**
 *监听关闭事件
 */
class AdCloseListener implements View.OnClickListener
{

	@Override
	public void onClick(View view)
	{

		AdInsertManager.windowManager.removeView(AdInsertManager.layout);
		// 关闭回调，插播广告消失
		if (AdInsertManager.listener != null)
		{
			AdInsertManager.listener.closeAd();
		}
		AdInsertManager.release();

		// report close ad
		com.qihoo.gamead.a.a(AdInsertManager.context, "360ad_insert_close", null);
	}
}
