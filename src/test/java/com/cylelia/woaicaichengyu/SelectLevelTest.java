/*
 * Opens level select from the start screen with a seeded checkpoint, then taps the map in 480 by
 * 854 base units. The map is drawn into a bitmap once before any tap, and Apps.tapMap redraws it
 * after each tap. The tests cover the start panel for unlocked, locked and empty spots, and the
 * page buttons that move between pages of 100.
 */
package com.cylelia.woaicaichengyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

import com.cylelia.woaicaichengyu.activity.GameEnterActivity;
import com.cylelia.woaicaichengyu.activity.MainGameActivity;
import com.cylelia.woaicaichengyu.activity.SelectLevelActivty;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: the level map, its start panel and its pages. */
@RunWith(RobolectricTestRunner.class)
public class SelectLevelTest {
	private SelectLevelActivty select;
	private View map, panel;

	@Before
	public void setUp() {
		Apps.newProcess();
	}

	private void open(int checkpoint) throws Exception {
		Apps.app().getSP().edit()
				.putString("currentcheckpoint", String.valueOf(checkpoint)).commit();
		GameEnterActivity enter = Apps.launch();
		Apps.click(enter.findViewById(R.id.startButton));
		select = Apps.follow(enter, SelectLevelActivty.class);
		map = select.findViewById(R.id.checkpoints);
		panel = select.findViewById(R.id.start_game_layout);
		// Draws the map once into a 600-pixel-high bitmap before the first tap.
		map.draw(new Canvas(Bitmap.createBitmap(map.getMeasuredWidth(), 600, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void tapOnUnlockedLevelShowsStartPanelLockedHidesItStartOpensGame() throws Exception {
		// Checkpoint 2 makes level 3 current, so the panel already shows and reports zero coins.
		open(2);
		assertEquals("3", LaunchTest.text(select, R.id.curpoint));
		assertEquals("你已击败全国0.67%的玩家", LaunchTest.text(select, R.id.bottom));
		assertEquals("0", LaunchTest.text(select, R.id.coin));
		assertEquals(View.VISIBLE, panel.getVisibility());

		// Index 1 is level 2, which is unlocked, so the panel label shows 2. Index 3 is level 4,
		// beyond the current level, so the panel hides.
		tap(Apps.app().getmGameItems1().get(1).getmPoint());
		assertEquals("2", LaunchTest.text(select, R.id.checkpoints2));
		tap(Apps.app().getmGameItems1().get(3).getmPoint());
		assertEquals(View.GONE, panel.getVisibility());
		tap(new Point(5, 1000)); // between levels
		assertEquals(View.GONE, panel.getVisibility());

		tap(Apps.app().getmGameItems1().get(2).getmPoint());
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("3", LaunchTest.text(select, R.id.checkpoints2));
		Apps.click(panel);
		MainGameActivity game = Apps.follow(select, MainGameActivity.class);
		// The game opens at the selected level, 3.
		assertEquals("3", LaunchTest.text(game, R.id.mCurPoint));

		Apps.click(select.findViewById(R.id.coinButton));
		assertEquals(List.of("offer wall mode 3"), Apps.logs("QihooAdAgent"));
		Apps.click(select.findViewById(R.id.back));
		assertTrue(select.isFinishing());
	}

	@Test
	public void mapOpensOnCurrentPageAndPageButtonsSwitchPages() throws Exception {
		// Checkpoint 150 lies on the second page, so the map opens there and the page's first
		// point stands for level 101.
		open(150);
		Point first = Apps.app().getmGameItems1().get(0).getmPoint();
		tap(first);
		assertEquals("101", LaunchTest.text(select, R.id.checkpoints2));

		tap(new Point(240, 55)); // previous page
		tap(first);
		assertEquals("1", LaunchTest.text(select, R.id.checkpoints2));

		tap(new Point(240, 2385)); // next page, twice: levels 201.. are locked
		tap(new Point(240, 2385));
		// Page three would start at level 201, beyond the checkpoint, so its first level hides the
		// panel.
		tap(first);
		assertEquals(View.GONE, panel.getVisibility());
		// Back on page two, index 50 is level 151, the current one.
		tap(new Point(240, 55));
		tap(Apps.app().getmGameItems2().get(50).getmPoint());
		assertEquals("151", LaunchTest.text(select, R.id.checkpoints2));
	}

	private void tap(Point base) {
		Apps.tapMap(map, base);
	}
}
