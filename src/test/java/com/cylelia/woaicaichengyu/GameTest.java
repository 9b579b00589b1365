/*
 * Drives the game screen end to end. Each test seeds the saved checkpoint and gold, launches from
 * the launcher, passes through level select and its start panel, and waits for the 24 tiles to
 * settle before tapping tiles, answer slots and the help buttons. Answers are read from the app's
 * own level pages, so expected characters follow the loaded data. start sets the fields game,
 * tiles and slots, and the helpers share them. Apps.newProcess runs before each test so that
 * statics from an earlier test do not leak in.
 */
package com.cylelia.woaicaichengyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylelia.woaicaichengyu.activity.GameEnterActivity;
import com.cylelia.woaicaichengyu.activity.MainGameActivity;
import com.cylelia.woaicaichengyu.activity.SelectLevelActivty;
import com.cylelia.woaicaichengyu.data.GameItem;
import com.cylelia.woaicaichengyu.layout.StrLinear;
import com.cylelia.woaicaichengyu.util.PreferencesManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

/** Jobs 5 and 6: playing a level, and buying help. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private MainGameActivity game;
	private StrLinear tiles;
	private ViewGroup slots;

	@Before
	public void setUp() {
		Apps.newProcess();
	}

	/** Start screen, level select, start panel: the game at the current level, its tiles in place. */
	private void play(int checkpoint, int gold) throws Exception {
		start(select(checkpoint, gold));
	}

	/**
	 * Both stores are written before Apps.launch so the launch reads them: the checkpoint goes
	 * into the app's preferences as a string, and gold goes into the settings file as an int.
	 */
	private SelectLevelActivty select(int checkpoint, int gold) throws Exception {
		Apps.app().getSP().edit()
				.putString("currentcheckpoint", String.valueOf(checkpoint)).commit();
		Apps.settings().edit()
				.putInt(PreferencesManager.GOLD_COUNT, gold).commit();
		GameEnterActivity enter = Apps.launch();
		Apps.click(enter.findViewById(R.id.startButton));
		return Apps.follow(enter, SelectLevelActivty.class);
	}

	private void start(SelectLevelActivty select) throws Exception {
		// The start panel opens the game at the level the map has selected, which is the current
		// checkpoint unless a map tap chose another.
		Apps.click(select.findViewById(R.id.start_game_layout));
		game = Apps.follow(select, MainGameActivity.class);
		tiles = (StrLinear) game.findViewById(R.id.str_linear);
		slots = (ViewGroup) game.findViewById(R.id.answer_layout);
		// Settling must finish before any tile lookup, since tile and slot helpers only consider
		// visible tiles.
		settle();
	}

	/** Lets the tiles' thread and animations run out. */
	private void settle() throws Exception {
		// Polls up to 100 times, each time sleeping 50 ms of real time for the tiles' thread and
		// advancing the main looper 50 ms for animations. It gives up after about 5 seconds and
		// then fails the assert.
		for (int i = 0; i < 100 && !settled(); i++) {
			Thread.sleep(50);
			Apps.idle(50);
		}
		assertTrue(settled());
	}

	/**
	 * Settled means all 24 tiles are visible and the covering frame is gone.
	 */
	private boolean settled() {
		for (int i = 0; i < 24; i++) {
			if (tiles.getItem(i).getVisibility() != View.VISIBLE) {
				return false;
			}
		}
		return game.findViewById(R.id.str_layout_frame).getVisibility() == View.GONE;
	}

	private static GameItem item(int level) {
		// Levels are zero-based and split into pages of 100. For example, level 449 gives page 4,
		// index 49, and level 0 gives page 0, index 0.
		return Apps.pages().get(level / 100).get(level % 100);
	}

	/**
	 * With ch given, returns the first visible tile showing it. With ch null, returns the first
	 * visible tile whose character's presence in the answer equals inAnswer; passing false finds a
	 * decoy. Returns null when nothing matches, and a click on that result then throws.
	 */
	private TextView tile(String ch, boolean inAnswer, String answer) {
		for (int i = 0; i < 24; i++) {
			TextView t = tiles.getItem(i);
			String s = t.getText().toString();
			if (t.getVisibility() == View.VISIBLE && (ch == null ? answer.contains(s) == inAnswer : s.equals(ch))) {
				return t;
			}
		}
		return null;
	}

	private String slot(int i) {
		return ((TextView) slots.getChildAt(i)).getText().toString();
	}

	/**
	 * Taps the answer's characters in order, each time on a visible tile, then waits for the win
	 * layout and advances the looper another 2 s.
	 */
	private void solve(int level) throws Exception {
		String answer = item(level).getmAnswer();
		for (int i = 0; i < answer.length(); i++) {
			Apps.click(tile(answer.substring(i, i + 1), true, answer));
		}
		Apps.waitFor(() -> game.findViewById(R.id.win_layout).getVisibility() == View.VISIBLE);
		Apps.idle(2000);
	}

	private int gold() {
		return PreferencesManager.getInstance().getGoldCount();
	}

	@Test
	public void tilesFillSlotsWrongAnswerBlinksRedSlotTapGivesTileBack() throws Exception {
		play(0, 0);
		String answer = item(0).getmAnswer();
		assertEquals(item(0).getmTitle(), LaunchTest.text(game, R.id.title));
		// Level 0's answer gives four slots, and a width above zero shows that layout has run.
		assertEquals(4, slots.getChildCount());
		assertTrue(slots.getChildAt(0).getWidth() > 0);
		// One child in the banner container means the banner view was added.
		assertEquals(1, ((ViewGroup) game.findViewById(R.id.banner_adcontainer)).getChildCount());

		// A decoy tile goes into the first slot, so the filled answer is wrong.
		TextView wrong = tile(null, false, answer);
		Apps.click(wrong);
		assertEquals(wrong.getText().toString(), slot(0));
		assertEquals(View.INVISIBLE, wrong.getVisibility());
		for (int i = 1; i < 4; i++) {
			Apps.click(tile(answer.substring(i, i + 1), true, answer));
		}
		// Real sleep plus idle lets the answer check run. Afterwards the fourth slot's text is red
		// and the win layout stays hidden.
		Thread.sleep(2000);
		Apps.idle(0);
		assertEquals(Color.RED, ((TextView) slots.getChildAt(3)).getCurrentTextColor());
		assertEquals(View.INVISIBLE, game.findViewById(R.id.win_layout).getVisibility());

		ShadowSoundPool sounds = StartScreenTest.sounds();
		// Tapping a filled slot empties it, shows its tile again, turns the red text back to black
		// and plays the cancel sound.
		Apps.click(slots.getChildAt(0));
		assertEquals("", slot(0));
		assertEquals(View.VISIBLE, wrong.getVisibility());
		assertEquals(Color.BLACK, ((TextView) slots.getChildAt(3)).getCurrentTextColor());
		assertTrue(sounds.wasResourcePlayed(R.raw.cancel));

		// a repeated character gives back the tile it took, not its visible twin
		Apps.click(slots.getChildAt(2));
		TextView twin = null;
		// Keeps the last tile with the third answer character, whether visible or not. Clicking it
		// fills an empty slot, which the test expects to be slot 0, and tapping that slot must
		// show this very tile again. This matters when the character appears on two tiles.
		for (int i = 0; i < 24; i++) {
			if (tiles.getItem(i).getText().toString().equals(answer.substring(2, 3))) {
				twin = tiles.getItem(i);
			}
		}
		Apps.click(twin);
		Apps.click(slots.getChildAt(0));
		assertEquals(View.VISIBLE, twin.getVisibility());

		// The coin button opens the offer wall, which is seen here only through the log line it
		// writes.
		Apps.click(game.findViewById(R.id.coinButton));
		assertEquals(List.of("offer wall mode 3"), Apps.logs("QihooAdAgent"));
		Apps.click(game.findViewById(R.id.back));
		assertTrue(game.isFinishing());
	}

	@Test
	public void firstClearShowsResultRaisesCheckpointAwardsGoldNextGoesOn() throws Exception {
		play(0, 0);
		solve(0);
		// Clearing level 0 for the first time moves the checkpoint from 0 to 1, both in memory and
		// in storage, and awards 10 gold, which also shows on the coin label.
		assertEquals("1", LaunchTest.text(game, R.id.mCurPoint2));
		assertEquals(item(0).getmPinyin(), LaunchTest.text(game, R.id.mAnswer));
		assertEquals(item(0).getmDescription(), LaunchTest.text(game, R.id.mDescription));
		assertEquals("你已击败全国0.22%的玩家", LaunchTest.text(game, R.id.beat));
		assertEquals(View.VISIBLE, game.findViewById(R.id.award).getVisibility());
		assertEquals(1, Apps.app().getmCurrentCheckPoint());
		assertEquals("1", Apps.app().getSP().getString("currentcheckpoint", null));
		assertEquals(10, gold());
		assertEquals("10", LaunchTest.text(game, R.id.coin));
		assertTrue(StartScreenTest.sounds().wasResourcePlayed(R.raw.coin));
		// The first clear logs no interstitial; the second clear, of level 1, logs exactly one.
		assertTrue(Apps.logs("Mvad").isEmpty());

		// Next shows level 2 in one-based form and hides the win layout; the new tiles must settle
		// again before solving.
		Apps.click(game.findViewById(R.id.next));
		assertEquals("2", LaunchTest.text(game, R.id.mCurPoint));
		assertEquals(View.INVISIBLE, game.findViewById(R.id.win_layout).getVisibility());
		settle();
		solve(1);
		assertEquals(List.of("interstitial YOUR_INTERSTITIAL_AD_ID"), Apps.logs("Mvad"));
	}

	@Test
	public void replayedLevelGivesNoAward() throws Exception {
		// Progress is at 5 and level 0 is picked on the map, so replaying a cleared level leaves
		// the checkpoint at 5 and the gold at 0, and the award stays hidden.
		SelectLevelActivty select = select(5, 0);
		Apps.tapMap(select.findViewById(R.id.checkpoints), item(0).getmPoint());
		start(select);
		solve(0);
		assertEquals(View.INVISIBLE, game.findViewById(R.id.award).getVisibility());
		assertEquals(5, Apps.app().getmCurrentCheckPoint());
		assertEquals(0, gold());
	}

	@Test
	public void chapterDialogAfterLevel50AndFinalDialogAfter450ResetsProgress() throws Exception {
		// Level 49 is the last of the first 50. Clearing it and pressing next shows a chapter
		// dialog, and closing that dialog continues at level 51.
		play(49, 0);
		solve(49);
		Apps.click(game.findViewById(R.id.next));
		Dialog chapter = ShadowDialog.getLatestDialog();
		assertTrue(chapter.isShowing());
		Apps.click(chapter.findViewById(R.id.backButton));
		assertFalse(chapter.isShowing());
		assertEquals("51", LaunchTest.text(game, R.id.mCurPoint));

		// A second fresh process is needed because the first half advanced the saved checkpoint.
		Apps.newProcess();
		// Level 449 is the last of the 450. The final dialog's back button finishes the game and
		// resets the checkpoint to 0 in memory and in storage.
		play(449, 0);
		solve(449);
		Apps.click(game.findViewById(R.id.next));
		Apps.click(ShadowDialog.getLatestDialog().findViewById(R.id.backButton));
		assertTrue(game.isFinishing());
		assertEquals(0, Apps.app().getmCurrentCheckPoint());
		assertEquals("0", Apps.app().getSP().getString("currentcheckpoint", null));
	}

	@Test
	public void deleteTakesAWrongTileForThirtyGoldHelpPlacesARightOneForNinety() throws Exception {
		// 120 gold pays for exactly one delete and one help: 120 - 30 = 90, then 90 - 90 = 0.
		play(0, 120);
		String answer = item(0).getmAnswer();
		Apps.click(game.findViewById(R.id.delete));
		// Cancel on the confirm dialog spends nothing.
		Apps.click(ShadowDialog.getLatestDialog().findViewById(R.id.cancel));
		assertEquals(120, gold());

		Apps.click(game.findViewById(R.id.delete));
		Apps.click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
		assertEquals(90, gold());
		// Exactly one tile is hidden, and its character is not part of the answer.
		int hidden = 0;
		for (int i = 0; i < 24; i++) {
			if (tiles.getItem(i).getVisibility() != View.VISIBLE) {
				hidden++;
				assertFalse(answer.contains(tiles.getItem(i).getText()));
			}
		}
		assertEquals(1, hidden);

		Apps.click(game.findViewById(R.id.help));
		Apps.click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
		assertEquals(0, gold());
		int placed = 0;
		// Help fills exactly one slot, and it fills it with the answer character for that
		// position.
		for (int i = 0; i < 4; i++) {
			if (!slot(i).isEmpty()) {
				placed++;
				assertEquals(answer.substring(i, i + 1), slot(i));
			}
		}
		assertEquals(1, placed);
	}

	@Test
	public void helpOnASlotWithAWrongCharacterGivesItsTileBack() throws Exception {
		// 90 gold covers one help. A decoy goes into slot 0 and the right characters into slots 1
		// to 3, so help must give back the decoy's tile and place the right character, which
		// completes the answer and shows the win layout.
		play(0, 90);
		String answer = item(0).getmAnswer();
		TextView wrong = tile(null, false, answer);
		Apps.click(wrong);
		for (int i = 1; i < 4; i++) {
			Apps.click(tile(answer.substring(i, i + 1), true, answer));
		}
		Apps.click(game.findViewById(R.id.help));
		Apps.click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
		assertEquals(0, gold());
		assertEquals(View.VISIBLE, wrong.getVisibility());
		Apps.waitFor(() -> game.findViewById(R.id.win_layout).getVisibility() == View.VISIBLE);
	}

	@Test
	public void deleteWithNoWrongTileLeftKeepsTheGold() throws Exception {
		// Only 20 of the 21 deletes are charged at 30 each, so 630 - 600 = 30 remains. This
		// implies level 0 has 20 tiles outside its answer, and the last delete finds nothing to
		// remove.
		play(0, 21 * 30);
		for (int i = 0; i < 21; i++) {
			Apps.click(game.findViewById(R.id.delete));
			Apps.click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
		}
		assertEquals(30, gold());
	}

	@Test
	public void tooLittleGoldOpensGoldAlertWhoseOkOpensOfferWall() throws Exception {
		// 29 is one short of a delete's 30, so the gold alert shows instead and no gold is taken;
		// the alert's ok opens the offer wall.
		play(0, 29);
		Apps.click(game.findViewById(R.id.delete));
		Apps.click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals("金币不足", ((TextView) alert.findViewById(R.id.dialog_title)).getText().toString());
		Apps.click(alert.findViewById(R.id.ok));
		assertEquals(List.of("offer wall mode 3"), Apps.logs("QihooAdAgent"));
		assertEquals(29, gold());

		Apps.click(game.findViewById(R.id.help));
		Apps.click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
		// Help also lacks gold here, and a new alert dialog is shown rather than the earlier one
		// being reused.
		assertNotEquals(alert, ShadowDialog.getLatestDialog());
		assertEquals("金币不足", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
	}
}
