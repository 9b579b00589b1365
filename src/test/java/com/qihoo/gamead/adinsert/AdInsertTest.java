/*
 * Robolectric tests drive the static AdInsertManager through its inserted ad window. Each case
 * copies a bundled picture into the files folder, inserts an ad, makes it visible and idles the
 * main looper before inspecting the window's layout. Clicks on its two children (the ad at index
 * 0, the close button at index 1) are checked against the listener calls gathered in told, the
 * "360ad" log lines, and the activity or service that was started. Popup cases write a JSON file
 * named "popup" whose contents decide what launchPopup returns.
 */
package com.qihoo.gamead.adinsert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.cylelia.woaicaichengyu.Apps;
import com.qihoo.gamead.activity.LightAppActivity;
import com.qihoo.gamead.download.DownloadService;
import com.qihoo.gamead.entity.AdInfo;
import com.qihoo.gamead.entity.a;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: the inserted ad window, its close button, and the actions of a click on the ad. */
@RunWith(RobolectricTestRunner.class)
public class AdInsertTest {
	private Application app;
	/**
	 * Listener callbacks in the order they arrive, so a test can compare the whole sequence; JUnit
	 * makes a new instance for each test, so the list starts empty every time.
	 */
	private final List<String> told = new ArrayList<String>();

	@Before
	public void setUp() {
		app = Apps.app();
		Apps.reset(AdInsertManager.class);
	}

	/**
	 * The apk argument is null for web and wall ads; the two-child check fails if the close button
	 * was not added beside the ad.
	 */
	private void show(String action, a apk) throws Exception {
		File picture = new File(app.getFilesDir(), "ad.png");
		try (InputStream in = app.getAssets().open("level.png"); FileOutputStream out = new FileOutputStream(picture)) {
			in.transferTo(out);
		}
		AdInsertManager.init(app);
		AdInsertManager.setListener(new AdInsertLinstener() {
			@Override
			public void clickAd() {
				told.add("click");
			}

			@Override
			public void closeAd() {
				told.add("close");
			}
		});
		// Id 7 reappears as the adid in the click log, and 200x100 is the picture size that the
		// wide-ad test contrasts with 5000x100.
		AdInsertManager.insert(app, new AdInfo(7, action, "http://127.0.0.1/ad", apk, 200, 100), picture.getPath());
		AdInsertManager.setVisible();
		Apps.idle(0);
		assertTrue(AdInsertManager.layout.isAttachedToWindow());
		assertEquals(View.VISIBLE, AdInsertManager.layout.getVisibility());
		assertEquals(2, AdInsertManager.layout.getChildCount());
	}

	/**
	 * The click must detach the window, call clickAd exactly once, and log the show and then the
	 * click, with the ad's id as the click's only parameter.
	 */
	private void clickAd() {
		AdInsertManager.layout.getChildAt(0).performClick();
		Apps.idle(0);
		assertFalse(AdInsertManager.layout.isAttachedToWindow());
		assertEquals(List.of("click"), told);
		assertEquals(List.of("360ad_insert_show", "360ad_insert_click {adid=7}"), Apps.logs("360ad"));
	}

	@Test
	public void closeRemovesTheAdAndTellsTheListenerHiddenAndRemoveWork() throws Exception {
		show("web", null);
		AdInsertManager.layout.getChildAt(1).performClick();
		Apps.idle(0);
		assertFalse(AdInsertManager.layout.isAttachedToWindow());
		assertEquals(List.of("close"), told);
		assertEquals(List.of("360ad_insert_show", "360ad_insert_close"), Apps.logs("360ad"));

		// After the reset, init alone makes a layout that stays GONE because nothing is inserted;
		// the reference is kept first because remove sets the field to null.
		Apps.reset(AdInsertManager.class);
		AdInsertManager.init(app);
		Apps.idle(0);
		assertEquals(View.GONE, AdInsertManager.layout.getVisibility());
		View layout = AdInsertManager.layout;
		AdInsertManager.remove();
		Apps.idle(0);
		assertFalse(layout.isAttachedToWindow());
		assertNull(AdInsertManager.layout);
	}

	@Test
	public void aSecondAdReplacesTheFirstAndAWideOneTakesHalfTheScreen() throws Exception {
		show("web", null);
		AdInsertManager.layout.getChildAt(1).performClick();
		// The second ad reuses the picture that show copied; for a 5000x100 picture the window is
		// half the shorter screen side wide and half the longer side tall, so a 480x800 display
		// gives 240 by 400.
		AdInsertManager.insert(app, new AdInfo(8, "web", "http://127.0.0.1/ad", null, 5000, 100),
				new File(app.getFilesDir(), "ad.png").getPath());
		Apps.idle(0);
		assertEquals(2, AdInsertManager.layout.getChildCount());
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		ViewGroup.LayoutParams size = AdInsertManager.layout.getLayoutParams();
		assertEquals(Math.min(dm.widthPixels, dm.heightPixels) / 2, size.width);
		assertEquals(Math.max(dm.widthPixels, dm.heightPixels) / 2, size.height);
	}

	@Test
	public void clickOnWebAdOpensItsUrl() throws Exception {
		show("web", null);
		clickAd();
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://127.0.0.1/ad", web.getDataString());
	}

	@Test
	public void clickOnDownloadAdStartsTheDownloadService() throws Exception {
		show("download", a.b("{\"name\":\"game\",\"url\":\"http://127.0.0.1/game.apk\"}"));
		clickAd();
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		// The op value and the name read back through j() show that the ad's app entry, parsed by
		// a.b, reaches the service unchanged.
		assertEquals(11, download.getIntExtra("op", 0));
		assertEquals("game", ((a) download.getSerializableExtra("appInfo")).j());
	}

	@Test
	public void clickOnWallAdOpensTheLightAppScreenWithThePopupWhenThereIsOne() throws Exception {
		show("wall", null);
		clickAd();
		Intent light = shadowOf(app).getNextStartedActivity();
		assertEquals(LightAppActivity.class.getName(), light.getComponent().getClassName());
		// With no popup file the light-app screen opens without an app entry.
		assertFalse(light.hasExtra("appInfo"));

		popup("{\"light_url\":\"http://127.0.0.1/light\"}");
		assertTrue(AdInsertManager.launchPopup(app));
		a info = (a) shadowOf(app).getNextStartedActivity().getSerializableExtra("appInfo");
		assertEquals("http://127.0.0.1/light", info.h());
	}

	@Test
	public void launchPopupNeedsAnUninstalledAppWithNameUrlAndDownloadedFile() throws Exception {
		// Conditions are tried one at a time: no file, then a valid popup, then an installed copy
		// at the same version (refused) and an older one (accepted), then a missing APK and
		// unparsable text.
		assertFalse(AdInsertManager.launchPopup(app)); // no popup file
		File apk = new File(app.getFilesDir(), "game.apk");
		// An empty APK file is enough, since only its existence is tested.
		apk.createNewFile();
		String app1 = "\"package\":\"com.example.game\",\"version_code\":2,\"name\":\"game\",\"url\":\"http://127.0.0.1/g\"";
		popup("{" + app1 + ",\"file\":\"" + apk.getPath() + "\"}");
		assertTrue(AdInsertManager.launchPopup(app));

		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.game";
		installed.versionCode = 2;
		shadowOf(app.getPackageManager()).installPackage(installed);
		assertFalse(AdInsertManager.launchPopup(app));
		installed.versionCode = 1;
		shadowOf(app.getPackageManager()).installPackage(installed);
		assertTrue(AdInsertManager.launchPopup(app));

		popup("{" + app1 + ",\"file\":\"" + apk.getPath() + ".missing\"}");
		assertFalse(AdInsertManager.launchPopup(app));
		popup("not json");
		assertFalse(AdInsertManager.launchPopup(app));
	}

	private void popup(String json) throws Exception {
		// FileOutputStream truncates the file, so each call replaces the previous popup
		// completely.
		try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "popup"))) {
			out.write(json.getBytes("UTF-8"));
		}
	}
}
