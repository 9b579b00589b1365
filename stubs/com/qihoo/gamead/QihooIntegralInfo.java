/* Stand-in for 360's game-ad SDK, which no registry serves: only the members that this app calls. */
package com.qihoo.gamead;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** The offer wall's credit broadcast: action ACTION, extras "type" (int) and "credit" (text such as "20金币"). */
public class QihooIntegralInfo {
	public static final String ACTION = "com.qihoo.gamead.INTEGRAL_CREDIT";
	private final int type;
	private final String credit;

	private QihooIntegralInfo(int type, String credit) {
		this.type = type;
		this.credit = credit;
	}

	public static QihooIntegralInfo parse(Context context, Intent intent) {
		if (intent == null || !intent.hasExtra("type") || intent.getStringExtra("credit") == null) {
			return null;
		}
		return new QihooIntegralInfo(intent.getIntExtra("type", 0), intent.getStringExtra("credit"));
	}

	public void displayInfo() {
		Log.d(QihooAdAgent.TAG, "credit type " + type + ": " + credit);
	}

	public int getType() {
		return type;
	}

	public String getCredit() {
		return credit;
	}
}
