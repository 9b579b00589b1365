package com.cylelia.woaicaichengyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.cylelia.woaicaichengyu.activity.GameEnterActivity;
import com.cylelia.woaicaichengyu.data.GameItem;
import com.cylelia.woaicaichengyu.util.Caitu;
import com.cylelia.woaicaichengyu.util.CommonUtils;
import com.cylelia.woaicaichengyu.util.Global;
import com.cylelia.woaicaichengyu.util.PreferencesManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Test helpers: start the app from its launcher and follow the screens it opens. */
public final class Apps {
	private Apps() {
	}

	/** The app's statics outlive a test; each test starts as a new process would. */
	public static void newProcess() {
		reset(PreferencesManager.class, Global.class, CommonUtils.class);
	}

	public static void reset(Class<?>... classes) {
		try {
			for (Class<?> c : classes) {
				for (Field f : c.getDeclaredFields()) {
					int m = f.getModifiers();
					if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
						f.setAccessible(true);
						Class<?> t = f.getType();
						Object zero = null;
						if (t == boolean.class) {
							zero = false;
						} else if (t == int.class) {
							zero = 0;
						} else if (t == long.class) {
							zero = 0L;
						}
						f.set(null, zero);
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	public static Caitu app() {
		return (Caitu) RuntimeEnvironment.getApplication();
	}

	/** The five level pages, as the app holds them. */
	public static List<List<GameItem>> pages() {
		Caitu app = app();
		return List.of(app.getmGameItems1(), app.getmGameItems2(), app.getmGameItems3(), app.getmGameItems4(),
				app.getmGameItems5());
	}

	/** The settings that PreferencesManager keeps, before the app has opened them. */
	public static SharedPreferences settings() {
		return app().getSharedPreferences(PreferencesManager.SETTING_STYLE, Context.MODE_PRIVATE);
	}

	/** MainActivity as the launcher intent names it, left on its splash until the loaders finish. */
	public static Activity launchSplash() throws Exception {
		Context ctx = app();
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(cls, launch).setup().get();
		Field base = cls.getDeclaredField("mBaseDataLoadedFinished");
		base.setAccessible(true);
		waitFor(() -> app().getmGameItems5() != null && base.getBoolean(splash));
		return splash;
	}

	/** The app started from its launcher, through the splash, on its start screen. */
	public static GameEnterActivity launch() throws Exception {
		Activity splash = launchSplash();
		idle(2000);
		assertTrue(splash.isFinishing());
		return follow(splash, GameEnterActivity.class);
	}

	/** Builds the activity that {@code from} started, with the intent it started it with. */
	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** A tap, past CommonUtils.isFastDoubleClick's guard of 500 ms of real time. */
	public static void click(View v) {
		reset(CommonUtils.class);
		v.performClick();
		idle(0);
	}

	/** A tap on the level map at a point of its 480-wide base units, then a redraw. */
	public static void tapMap(View map, Point base) {
		DisplayMetrics dm = map.getResources().getDisplayMetrics();
		float x = base.x * dm.widthPixels / 480f, y = base.y * dm.heightPixels / 854f;
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		map.draw(new Canvas(Bitmap.createBitmap(map.getMeasuredWidth(), 600, Bitmap.Config.ARGB_8888)));
		idle(500);
	}

	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
			idle(0);
		}
		assertTrue("timed out", condition.call());
	}

	/** Messages a stand-in logged under the tag. */
	public static List<String> logs(String tag) {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.type >= Log.INFO) {
				out.add(item.msg);
			}
		}
		return out;
	}
}
