/*
 * Shows the about screen and sends the clicks of its four buttons to one handler in this activity.
 * The back button closes the screen, and the weixin button opens a web address through an
 * ACTION_VIEW intent. The shop and more buttons both open the QihooAdAgent ad wall and differ only
 * in the mode number set before loading it.
 */
package com.cylelia.woaicaichengyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.qihoo.gamead.QihooAdAgent;
import com.cylelia.woaicaichengyu.R;
import com.cylelia.woaicaichengyu.util.CommonUtils;
import com.cylelia.woaicaichengyu.util.Constants;

public class AboutActivity extends Activity implements View.OnClickListener,
		Constants {
	
	private Button backButton;
	private Button weixinButton;
	private Button shopButton;
	private Button moreButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		
		initViews();
		initListeners();
		
	}
	
	private void initViews() {
		backButton = (Button)findViewById(R.id.backButton);
		weixinButton = (Button)findViewById(R.id.weixinButton);
		shopButton = (Button)findViewById(R.id.shopButton);
		moreButton = (Button)findViewById(R.id.moreButton);
	}
	
	private void initListeners() {
		backButton.setOnClickListener(this);
		weixinButton.setOnClickListener(this);
		shopButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
	}

	/**
	 * Each case runs its action only when CommonUtils.isFastDoubleClick returns false, and plays
	 * the click sound before acting. Clicks from any other view id are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			if (!CommonUtils.isFastDoubleClick()) {
				CommonUtils.SoundClick();
				finish();
			}
			break;
		case R.id.weixinButton:
			if (!CommonUtils.isFastDoubleClick()) {
				CommonUtils.SoundClick();
				// The system picks an app that can show an http address; startActivity throws
				// ActivityNotFoundException if no such app exists.
				Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://weixin.qq.com/r/exampleAccount"));
                startActivity(i);
			}
			break;
		case R.id.shopButton:
			if (!CommonUtils.isFastDoubleClick()) {
				CommonUtils.SoundClick();
				// wall
		        QihooAdAgent.setADWallMode(3);
		        QihooAdAgent.loadAd(this);
			}
			break;
		case R.id.moreButton:
			if (!CommonUtils.isFastDoubleClick()) {
				CommonUtils.SoundClick();
				// wall
		        QihooAdAgent.setADWallMode(1);
		        QihooAdAgent.loadAd(this);
			}
			break;
		default:
			break;
		}
	}
}
