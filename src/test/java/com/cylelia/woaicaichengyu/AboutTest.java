/*
 * Walks from the launcher's start screen through the Info button to the About screen, then checks
 * each of its four buttons. One opens a web link, two open the offer wall in different modes, and
 * back finishes the activity.
 */
package com.cylelia.woaicaichengyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cylelia.woaicaichengyu.activity.AboutActivity;
import com.cylelia.woaicaichengyu.activity.GameEnterActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: the About screen, reached from the start screen's Info button. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	@Test
	public void weixinOpensLinkShopAndMoreOpenOfferWallBackCloses() throws Exception {
		Apps.newProcess();
		GameEnterActivity enter = Apps.launch();
		Apps.click(enter.findViewById(R.id.info));
		AboutActivity about = Apps.follow(enter, AboutActivity.class);

		Apps.click(about.findViewById(R.id.weixinButton));
		// getNextStartedActivity pops the intent the link button started; only its view action and
		// http scheme are checked, not the address.
		Intent link = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http", link.getData().getScheme());

		Apps.click(about.findViewById(R.id.shopButton));
		Apps.click(about.findViewById(R.id.moreButton));
		// Order matters: the shop tap must log mode 3 before the more tap logs mode 1.
		assertEquals(List.of("offer wall mode 3", "offer wall mode 1"), Apps.logs("QihooAdAgent"));

		Apps.click(about.findViewById(R.id.backButton));
		assertTrue(about.isFinishing());
	}
}
