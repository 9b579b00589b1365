/*
 * After a launch, sends offer-wall credit broadcasts to the app's own package and checks that only
 * type 5 adds gold. For example, 15 plus the 20 in the credit text gives 35, together with a
 * toast. A type 3 broadcast and one with no extras leave 35 and show no toast.
 */
package com.cylelia.woaicaichengyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.cylelia.woaicaichengyu.util.PreferencesManager;
import com.qihoo.gamead.QihooIntegralInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 8: the offer wall's credit broadcast, through the receiver the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {
	@Test
	public void typeFiveCreditIsAddedToGoldWithToastOtherTypesAndBareIntentsAreNot() throws Exception {
		Apps.newProcess();
		Apps.launch();
		PreferencesManager.getInstance().saveGoldCount(15);

		send(new Intent(QihooIntegralInfo.ACTION).putExtra("type", 5).putExtra("credit", "20金币"));
		assertEquals(35, PreferencesManager.getInstance().getGoldCount());
		assertEquals("亲，您成功激活了一个应用，赠送: 20金币", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		send(new Intent(QihooIntegralInfo.ACTION).putExtra("type", 3).putExtra("credit", "20金币"));
		send(new Intent(QihooIntegralInfo.ACTION));
		assertEquals(35, PreferencesManager.getInstance().getGoldCount());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	private static void send(Intent intent) {
		// setPackage keeps delivery inside this app, and idle(0) lets the main looper run the
		// receiver.
		Apps.app().sendBroadcast(intent.setPackage(Apps.app().getPackageName()));
		Apps.idle(0);
	}
}
