/*
 * Shows an ad in its own system window (TYPE_PRIORITY_PHONE, centered, not focusable). All of its
 * state is static and shared with AdClickListener and AdCloseListener in this package. init builds
 * an empty RelativeLayout, attaches it and hides it. insert stores the context, ad info and image
 * path, fills the layout with the image or GIF plus a close button, sizes the window and attaches
 * or updates it. The listeners later remove the layout and call release. count, showCount and
 * added record whether initView has already attached the layout, so that insert does not add it
 * twice.
 */
package com.qihoo.gamead.adinsert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qihoo.gamead.activity.LightAppActivity;
import com.qihoo.gamead.as;
import com.qihoo.gamead.ba;
import com.qihoo.gamead.download.DownloadService;
import com.qihoo.gamead.entity.AdInfo;
import com.qihoo.gamead.res.DrawableManager;
import com.qihoo.gamead.ui.gif.GifView;

import java.io.File;

public class AdInsertManager {
	static Context context = null;
	static RelativeLayout layout;
	static AdInfo adInfo;
	private static String adPath;
	static WindowManager windowManager = null;
	private static LayoutParams layoutParams = null;
	/**
	 * Incremented after each addView that does not throw, in both initView and insert.
	 */
	private static int count = 0;
	/**
	 * Counts every insert call, including ones whose addView later fails.
	 */
	private static int showCount = 0;
	/**
	 * Set only by initView, once it has attached the layout.
	 */
	private static boolean added = false;
	// 广告监听
	static AdInsertLinstener listener = null;
	private static Bitmap adBitmap = null;

	private boolean created = false;

	private static View adView;

	// 移除当前广告容器
	public static void remove()
	{
		// Nulling layout lets the next init or createContent build a fresh container.
		if (layout != null)
		{
			windowManager.removeView(layout);
			layout = null;
		}
	}

	// 初始化容器并隐藏
	public static void init(Context c)
	{
		if (null == layout)
		{

			// initView is an instance method, so a throwaway instance runs it; everything it
			// builds lands in static fields.
			AdInsertManager insertManager = new AdInsertManager();
			insertManager.initView(c);
			// The container stays attached but GONE, and insert does not change visibility, so
			// setVisible must be called for the ad to appear.
			AdInsertManager.setHidden();
		}

	}

	// 插播广告
	public static void insert(Context con, AdInfo info, String realPath)
	{

		context = con;
		adPath = realPath;
		adInfo = info;
		showCount++;

		LayoutParams params = new LayoutParams();

		params.type = LayoutParams.TYPE_PRIORITY_PHONE;
		params.flags = LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_NOT_TOUCH_MODAL;

		params.gravity = Gravity.CENTER;

		params.format = PixelFormat.RGBA_8888;

		int w, h;
		w = getScreenWidth(con);
		h = con.getResources().getDisplayMetrics().heightPixels;
		int tmp;
		// After the swap, w is the long screen side and h the short one, so the size does not
		// depend on orientation.
		if (w < h)
		{
			tmp = w;
			w = h;
			h = tmp;
		}

		// On a 1080x1920 screen, h is 1080: an ad with image width 600 keeps its own width and
		// height, while one 1200 wide gets 540 by 960.
		if (h > adInfo.getImg_width())
		{
			params.width = adInfo.getImg_width();
			params.height = adInfo.getImg_height();
		} else
		{
			params.width = h / 2;
			params.height = w / 2;
		}

		params.x = 0;

		params.y = 0;

		layoutParams = params;

		if (windowManager == null)
		{
			windowManager = (WindowManager) context
					.getApplicationContext().getSystemService(
							Context.WINDOW_SERVICE);
		}

		// Returns early when adPath is null. Each call otherwise puts a new ad view and close
		// button in place of the old ones.
		createContent(con);

		// The first insert after init finds the layout already attached by initView, so it is not
		// added again. Other calls try addView; a failure that leaves the layout out of the window
		// ends the insert.
		if (showCount == 1 && count == 1 && added)
		{
			if (as.a)
			{
				Log.d("yhh", "can't add view");
			}
		} else
		{
			if (as.a)
			{
				Log.d("yhh", "set para add view");
			}
			try
			{
				windowManager.addView(layout, layoutParams);
				count++;
			} catch (Exception e)
			{
				// addView throws, for example, when the layout is already attached; the insert
				// then continues only if the layout has a parent.
				if (layout.getParent() == null)
				{
					return;
				}
			}
		}
		// Applies the size computed above even when addView was skipped because initView had
		// already attached the layout.
		windowManager.updateViewLayout(layout, layoutParams);

		// report insert show ad
		com.qihoo.gamead.a.a(context, "360ad_insert_show", null);
	}

	public static void setListener(AdInsertLinstener listener)
	{
		AdInsertManager.listener = listener;
	}

	// 显示广告容器
	public static void setVisible()
	{
		if (layout != null)
		{
			layout.setVisibility(View.VISIBLE);
		}
	}

	static void startDownload(com.qihoo.gamead.entity.a apkInfo, int reqCode)
	{
		// Without apk info, no service is started.
		if (apkInfo != null)
		{
			Intent intent = new Intent(context, DownloadService.class);
			intent.putExtra("appInfo", apkInfo);
			intent.putExtra("op", reqCode);
			context.startService(intent);
		}
	}

	// 启动轻蜂弹窗广告界面
	public static boolean launchPopup(Context context)
	{

		boolean status = false;

		// 启动轻应用
		File file = new File(context.getFilesDir().getPath(),
				"popup");
		// Returns false if the "popup" file is missing or empty, or if it does not parse into an
		// app entry.
		if (!file.exists())
			return status;

		String jsonString = ba.d(context, "popup");

		if (TextUtils.isEmpty(jsonString))
			return status;

		com.qihoo.gamead.entity.a appInfo = com.qihoo.gamead.entity.a.b(jsonString);

		if (appInfo == null)
		{
			return status;
		} else
		{

			// A non-empty h() goes straight to launching. Otherwise the launch is refused when
			// ba.b returns true, when j() or d() is empty, or when no file exists at n().
			if (!TextUtils.isEmpty(appInfo.h()))
			{

			} else if (ba.b(context, appInfo.g(),
					appInfo.e()))
			{
				return status;
			} else if (TextUtils.isEmpty(appInfo.j())
					|| TextUtils
							.isEmpty(appInfo.d())
					|| !(new File(appInfo.n()))
							.exists())
			{
				return status;
			}

			Intent it = new Intent(context,
					LightAppActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.putExtra("appInfo", appInfo);
			context.startActivity(it);
			status = true;

		}
		return status;
	}

	public static void setHidden()
	{
		if (layout != null)
		{
			layout.setVisibility(View.GONE);
		}
	}

	// 初始化容器
	private void initView(Context context)
	{

		if (null == layout)
		{

			AdInsertManager.context = context;

			// Params are built only once; insert later replaces them with ad-specific sizes.
			if (null == layoutParams)
			{
				layoutParams = createLayoutParams(AdInsertManager.context);
			}

			if (layout == null)
			{
				RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				layout = new RelativeLayout(AdInsertManager.context);
				layout.setLayoutParams(relativeLayoutParams);
			}

			if (windowManager == null)
			{
				windowManager = (WindowManager) AdInsertManager.context
						.getApplicationContext().getSystemService(
								Context.WINDOW_SERVICE);
			}
			// A count of 1 means the layout was already added once, so adding it again is skipped.
			if (count == 1)
			{

			} else
			{
				windowManager.addView(layout, layoutParams);
				if (as.a)
				{
					Log.d("yhh", "have show in handler!!!!");
				}
				count++;
				added = true;
			}

		}
	}

	private static void createContent(Context con)
	{
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		if (as.a)
		{
			Log.d("yhh", "insert ad real path = " + adPath);
		}

		// With no path, the previous ad and close button stay in the layout, and insert still
		// attaches and updates it.
		if (null == adPath)
		{
			return;
		}

		// The type is chosen only by the path's suffix: a path ending in "gif" is animated through
		// GifView, and any other path is decoded as a bitmap.
		if (adPath.endsWith("gif"))
		{
			adView = new GifView(con);
			((GifView) adView).a(adPath);
			((GifView) adView).c();
		} else
		{
			adView = new ImageView(con);

			adBitmap = BitmapFactory.decodeFile(adPath);
			adView.setBackgroundDrawable(new BitmapDrawable(adBitmap));
		}

		adView.setLayoutParams(layoutParams);

		adView.setOnClickListener(new AdClickListener());

		if (layout == null)
		{
			RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			layout = new RelativeLayout(AdInsertManager.context);
			layout.setLayoutParams(relativeLayoutParams);
		}

		// Clears the previous ad and close button, so repeated inserts never stack children.
		layout.removeAllViews();
		layout.addView(adView);

		// The close button is 60 by 60 pixels, pinned to the right edge and, by RelativeLayout's
		// default, the top.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(60,
				60);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		ImageView close = new ImageView(con);
		close.setOnClickListener(new AdCloseListener());
		Bitmap bitmap = DrawableManager.getInstance().getImageFromSrcFile(
				"close.dat");
		close.setImageDrawable(new BitmapDrawable(context.getResources(),
				bitmap));

		close.setLayoutParams(lp);

		layout.addView(close);
	}

	private static int getScreenWidth(Context context)
	{
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	private static LayoutParams createLayoutParams(Context context)
	{
		LayoutParams params = new LayoutParams();

		params.type = LayoutParams.TYPE_PRIORITY_PHONE;

		params.flags = LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_NOT_TOUCH_MODAL;

		params.gravity = Gravity.CENTER;

		params.format = PixelFormat.RGBA_8888;

		int w, h;
		w = getScreenWidth(context);
		h = context.getResources().getDisplayMetrics().heightPixels;
		int tmp;
		// The same orientation swap as in insert, but with a fixed cap: 720x1280 gives 480 by 700,
		// while 480x800 (h not above 480) gives 240 by 400.
		if (w < h)
		{
			tmp = w;
			w = h;
			h = tmp;
		}
		if (h > 480)
		{
			params.width = 480;
			params.height = 700;
		} else
		{
			params.width = h / 2;
			params.height = w / 2;
		}

		params.x = 0;

		params.y = 0;
		return params;
	}

	/**
	 * Calls d() on a GifView before dropping it; the layout and the window are left to the caller.
	 */
	static void release()
	{

		if (adView != null) {
			if (adView instanceof GifView) {
				((GifView) adView).d();
			}
		}
		adView = null;
	}

}
