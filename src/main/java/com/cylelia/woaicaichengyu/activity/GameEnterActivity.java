/*
 * Shows the home screen reached after loading: the player's checkpoint number, a progress
 * percentage read from the shared Caitu application object, and a slide switch for sound. onResume
 * refreshes these each time the screen comes to the front, so a checkpoint changed elsewhere shows
 * on return. Clicks open level selection, the about screen or the ad wall, each guarded by
 * CommonUtils.isFastDoubleClick. The back key opens an exit prompt.
 */
package com.cylelia.woaicaichengyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo.gamead.QihooAdAgent;
import com.cylelia.woaicaichengyu.R;
import com.cylelia.woaicaichengyu.util.Caitu;
import com.cylelia.woaicaichengyu.util.CommonUtils;
import com.cylelia.woaicaichengyu.util.Constants;
import com.cylelia.woaicaichengyu.util.OnChangedListener;
import com.cylelia.woaicaichengyu.util.PreferencesManager;
import com.cylelia.woaicaichengyu.util.SlipButton;

import java.text.DecimalFormat;

public class GameEnterActivity extends Activity implements View.OnClickListener,
		OnChangedListener, Constants {

	/**
	 * Shared application object; MainActivity starts this screen only after its loader thread has
	 * stored the checkpoint here.
	 */
	private Caitu mApp;
	private Button mStartButton;
	private Button mInfo;
	private TextView mBottomText;
	private TextView mCurrentPoint;
	private SlipButton slipButton;
	private Button goldShopButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_enter_layout);
		mApp = (Caitu) getApplication();
		
		// 初始化
        CommonUtils.initAppOffer(this);
		CommonUtils.initSound(this);
		initViews();
		initListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();

		// Only the open state is pushed to the switch; when sound is closed, the switch keeps
		// whatever state it already shows.
		if (PreferencesManager.getInstance()
				.isSoundOpen().equals(SOUND_OPEN_YES)) {
			slipButton.setChecked(true);
		}
	}

	private void initViews() {
		mCurrentPoint = (TextView) findViewById(R.id.currentPoint);
		mInfo = (Button) findViewById(R.id.info);
		mStartButton = (Button) findViewById(R.id.startButton);
		mBottomText = (TextView) findViewById(R.id.bottomText);

		slipButton = (SlipButton) findViewById(R.id.slipButton);
		slipButton.SetOnChangedListener("the one", this);

		goldShopButton = (Button) findViewById(R.id.goldShopButton);
	}

	private void initListeners() {
		mInfo.setOnClickListener(this);
		mStartButton.setOnClickListener(this);
		goldShopButton.setOnClickListener(this);
	}

	private void initData() {
		int curCP = mApp.getmCurrentCheckPoint();
		// Displays the stored checkpoint plus one, so a stored 0 shows as 1.
		mCurrentPoint.setText(String.valueOf(curCP + 1));
		// Dividing by the double 4.5 avoids integer division. A stored checkpoint of 0 gives 1/4.5
		// ≈ 0.222, which is formatted below as "0.22%", and 8 gives exactly "2.00%". The floor
		// below applies only if the stored value is -1 or less.
		float percent = (float) ((curCP + 1) / 4.5);
		if (percent <= 0) {
			percent = 0.01f;
		}
		DecimalFormat df = new DecimalFormat("##0.00");
		String percentStr = df.format(percent) + "%";
		mBottomText.setText(String.format(
				getString(R.string.game_enter_layout_bottom_text),
				percentStr));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startButton:
			if (!CommonUtils.isFastDoubleClick()) {
				CommonUtils.SoundClick();
				startActivity(new Intent(this, SelectLevelActivty.class));
			}
			break;
		case R.id.goldShopButton:
			if (!CommonUtils.isFastDoubleClick()) {
				CommonUtils.SoundClick();
				// wall
		        QihooAdAgent.setADWallMode(3);
		        QihooAdAgent.loadAd(this);
			}
			break;
		case R.id.info:
			if (!CommonUtils.isFastDoubleClick()) {
				CommonUtils.SoundClick();
				startActivity(new Intent(this, AboutActivity.class));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void OnChanged(String strName, boolean checkState) {
		CommonUtils.SoundClick();
		if (checkState) {
			PreferencesManager.getInstance().saveIsSoundOpen(SOUND_OPEN_YES);
		} else {
			PreferencesManager.getInstance().saveIsSoundOpen(SOUND_OPEN_NO);
		}
	}

	/**
	 * Only the back key is handled, by opening the exit prompt from CommonUtils. The superclass is
	 * never called, and every key returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			CommonUtils.showExitAlert(this);
			break;
		}
		return false;
	}
}
