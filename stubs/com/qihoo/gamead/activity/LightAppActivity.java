/* Stand-in for 360's game-ad SDK, which no registry serves: only the members that this app calls. */
package com.qihoo.gamead.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.qihoo.gamead.entity.a;

/** The light-app screen: shows the app's name or link from the optional "appInfo" extra. */
public class LightAppActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		a info = (a) getIntent().getSerializableExtra("appInfo");
		TextView text = new TextView(this);
		text.setText(info == null ? "360" : info.j() + " " + info.h());
		setContentView(text);
	}
}
