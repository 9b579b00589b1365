/*
 * Tests the start screen after a full launch. Its buttons open level select, About and the offer
 * wall, and the sound switch stores 1 or 0 and gates the enter click sound. The back key asks
 * before closing. The sounds helper lets tests here and in GameTest check which raw resources the
 * shared pool played.
 */
package com.cylelia.woaicaichengyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.SoundPool;
import android.view.KeyEvent;

import com.cylelia.woaicaichengyu.activity.AboutActivity;
import com.cylelia.woaicaichengyu.activity.GameEnterActivity;
import com.cylelia.woaicaichengyu.activity.SelectLevelActivty;
import com.cylelia.woaicaichengyu.util.Global;
import com.cylelia.woaicaichengyu.util.PreferencesManager;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

/** Jobs 2 and 7: the start screen, its sound switch and the click sounds. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
	private GameEnterActivity enter;

	@Before
	public void setUp() throws Exception {
		Apps.newProcess();
		enter = Apps.launch();
	}

	@Test
	public void buttonsOpenLevelSelectAboutAndOfferWall() {
		Apps.click(enter.findViewById(R.id.startButton));
		Apps.follow(enter, SelectLevelActivty.class);
		Apps.click(enter.findViewById(R.id.info));
		Apps.follow(enter, AboutActivity.class);
		Apps.click(enter.findViewById(R.id.goldShopButton));
		assertEquals(List.of("offer wall mode 3"), Apps.logs("QihooAdAgent"));
	}

	@Test
	public void soundSwitchStoresSettingAndClickSoundsFollowIt() throws Exception {
		// Sound starts on, so the tap on the switch itself still plays enter before the switch
		// stores 0.
		ShadowSoundPool pool = sounds();
		// sound is on by default: the tap on the switch still clicks, then turns it off
		Apps.click(enter.findViewById(R.id.slipButton));
		assertEquals("0", PreferencesManager.getInstance().isSoundOpen());
		assertTrue(pool.wasResourcePlayed(R.raw.enter));
		// After the played list is cleared, an Info tap with sound off must play nothing.
		pool.clearPlayed();
		Apps.click(enter.findViewById(R.id.info));
		assertFalse(pool.wasResourcePlayed(R.raw.enter));

		Apps.click(enter.findViewById(R.id.slipButton));
		assertEquals("1", PreferencesManager.getInstance().isSoundOpen());
		Apps.click(enter.findViewById(R.id.info));
		assertTrue(pool.wasResourcePlayed(R.raw.enter));
	}

	@Test
	public void backKeyOpensExitAlertWhoseCancelStaysAndOkCloses() {
		// Calls onKeyDown directly to raise the exit alert; cancel dismisses it and keeps the
		// activity open.
		enter.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		Apps.click(alert.findViewById(R.id.cancel));
		assertFalse(alert.isShowing());
		assertFalse(enter.isFinishing());

		enter.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Apps.click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
		assertTrue(enter.isFinishing());
	}

	/** The SoundPool behind Global.soundPlay. */
	static ShadowSoundPool sounds() throws Exception {
		// Reads the private pool of the shared SoundPlay by reflection, so Global.soundPlay must
		// already be set by a launch.
		Field f = Global.soundPlay.getClass().getDeclaredField("mSoundPool");
		f.setAccessible(true);
		return shadowOf((SoundPool) f.get(Global.soundPlay));
	}
}
