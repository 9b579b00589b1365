/*
 * Checks what the launch loads and reads. This covers the level pages built behind the splash, and
 * the splash handing off to the start screen even when a loader is slow. It also covers where
 * saved progress comes from on a first launch compared with later launches. Each test starts from
 * a fresh process so statics and loaded state from earlier tests do not carry over.
 */
package com.cylelia.woaicaichengyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.cylelia.woaicaichengyu.activity.GameEnterActivity;
import com.cylelia.woaicaichengyu.activity.MainActivity;
import com.cylelia.woaicaichengyu.activity.SelectLevelActivty;
import com.cylelia.woaicaichengyu.data.GameItem;
import com.cylelia.woaicaichengyu.util.PreferencesManager;
import com.cylelia.woaicaichengyu.util.ThreeDes;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 and 9: the launch, its level data, and the progress it reads back. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Before
	public void setUp() {
		Apps.newProcess();
	}

	/** The README's start command runs this: it prints the start screen that MainActivity opened. */
	@Test
	public void launcherOpensStartScreenWithAllLevels() throws Exception {
		GameEnterActivity enter = Apps.launch();
		// The start screen shows the checkpoint plus one, so a fresh install shows 1.
		String level = text(enter, R.id.currentPoint), progress = text(enter, R.id.bottomText);
		System.out.println("Start screen: level " + level + ", " + progress);
		assertEquals("1", level);
		assertEquals("你已击败全国0.22%的玩家", progress);

		List<List<GameItem>> pages = Apps.pages();
		List<Integer> sizes = new ArrayList<Integer>();
		Set<String> answers = new HashSet<String>();
		// Every level must offer 24 tile characters that include each character of its answer, so
		// that each level can be solved from its tiles.
		for (List<GameItem> page : pages) {
			sizes.add(page.size());
			for (GameItem item : page) {
				answers.add(item.getmAnswer());
				assertEquals(24, item.getmSelections().length());
				for (char c : item.getmAnswer().toCharArray()) {
					assertEquals(true, item.getmSelections().indexOf(c) >= 0);
				}
			}
		}
		// Four full pages of 100 and a last page of 50 give 450 levels, and 450 distinct answers
		// means no answer repeats.
		assertEquals(List.of(100, 100, 100, 100, 50), sizes);
		assertEquals(450, answers.size());
	}

	@Test
	public void splashStillOpensStartScreenWhenALoaderTakesOverTwoSeconds() throws Exception {
		// Reads the settings object's private lock by reflection. Holding it keeps the progress
		// loader blocked while the splash's 2 seconds run.
		Field lock = Apps.settings().getClass().getDeclaredField("mLock");
		lock.setAccessible(true);
		// One read before taking the lock lets the settings file finish loading first, so holding
		// the lock blocks only later readers.
		Apps.settings().getString(PreferencesManager.FIRST_OPEN, null);
		Activity splash;
		synchronized (lock.get(Apps.settings())) { // the progress loader waits for the settings
			splash = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Two seconds of looper time pass while the loader is blocked, and the splash must not
			// have moved on yet.
			Apps.idle(2000);
			assertFalse(splash.isFinishing());
		}
		// After the lock is released, each poll advances the looper 500 ms so the splash's pending
		// steps run until it finishes.
		Apps.waitFor(() -> {
			Apps.idle(500);
			return splash.isFinishing();
		});
		Apps.follow(splash, GameEnterActivity.class);
	}

	@Test
	public void firstLaunchReadsEncryptedProgressElsePlainKeys() throws Exception {
		// On a first launch the encrypted keys win over the plain one. Stored checkpoint 7 shows
		// as 8, and the encrypted coin 15 becomes the app's coins.
		Apps.app().getSP().edit().putString(ThreeDes.encryptMode("currentcheckpoint"), ThreeDes.encryptMode("7"))
				.putString(ThreeDes.encryptMode("coin"), ThreeDes.encryptMode("15"))
				.putString("currentcheckpoint", "3").commit();
		assertEquals("8", text(Apps.launch(), R.id.currentPoint));
		assertEquals(15, Apps.app().getmCoins());
		// what was read is kept under the plain key
		assertEquals("7", Apps.app().getSP().getString("currentcheckpoint", null));

		// a stored encrypted zero counts as none: the plain keys are read
		Apps.newProcess();
		// Clearing the settings removes the first-open marker, so this launch counts as a first
		// one again.
		Apps.settings().edit().clear().commit();
		Apps.app().getSP().edit().putString(ThreeDes.encryptMode("currentcheckpoint"), ThreeDes.encryptMode("0"))
				.putString("currentcheckpoint", "4").putString("coin", "6").commit();
		// The encrypted checkpoint of 0 is passed over, so the plain 4 is read and shown as 5, and
		// the plain coin value 6 is used.
		assertEquals("5", text(Apps.launch(), R.id.currentPoint));
		assertEquals(6, Apps.app().getmCoins());
	}

	@Test
	public void laterStartShowsSavedProgressGoldAndSound() throws Exception {
		// FIRST_OPEN set to 0 marks a later start, and the gold and sound switch come from these
		// settings.
		Apps.settings().edit().putString(PreferencesManager.FIRST_OPEN, "0").putInt(PreferencesManager.GOLD_COUNT, 40)
				.putString(PreferencesManager.SOUND_ISOPEN, "0").commit();
		// after the first launch the encrypted keys are no longer read
		Apps.app().getSP().edit().putString("currentcheckpoint", "12")
				.putString(ThreeDes.encryptMode("currentcheckpoint"), ThreeDes.encryptMode("99")).commit();
		GameEnterActivity enter = Apps.launch();
		assertEquals("13", text(enter, R.id.currentPoint));
		// Checkpoint 12 shows 2.89% on the start screen, compared with 0.22% on a fresh install.
		assertEquals("你已击败全国2.89%的玩家", text(enter, R.id.bottomText));
		assertEquals("0", PreferencesManager.getInstance().isSoundOpen());

		Apps.click(enter.findViewById(R.id.startButton));
		SelectLevelActivty select = Apps.follow(enter, SelectLevelActivty.class);
		assertEquals("40", text(select, R.id.coin));
		assertEquals("13", text(select, R.id.curpoint));
	}

	/**
	 * Shared with the other test classes; it reads a TextView's text by view id.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
