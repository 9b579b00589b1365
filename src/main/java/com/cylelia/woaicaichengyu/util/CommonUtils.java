/*
 * Static helpers used across the app: two full-screen translucent dialogs, sound playback, ad SDK
 * setup and a click debouncer. The class extends Global and implements Constants so it can use
 * soundPlay, the sound IDs and the flag values unqualified. initSound must run before any Sound
 * method. PreferencesManager.initLocalFile must also have run, because those methods read the
 * sound switch through getInstance.
 */
package com.cylelia.woaicaichengyu.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.qihoo.gamead.QihooAdAgent;
import com.cylelia.woaicaichengyu.R;
import com.cylelia.woaicaichengyu.sound.SoundPlay;

/**
 * @category 整个APP需要的方法都在这里
 */
public class CommonUtils extends Global implements Constants {

	/**
	 * @category 关卡胜利后弹出来的界面
	 * **/
	public static void showWinAlert(final Activity activity) {
		final Dialog winAlertDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		winAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		winAlertDialog.getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		winAlertDialog.setContentView(R.layout.win_main);
		// The back key and outside taps cannot close this dialog. The back button is the only way
		// out, and it resets coins and checkpoint to 0 before finishing the activity.
		winAlertDialog.setCancelable(false);
		winAlertDialog.getWindow().setWindowAnimations(R.style.alertStyle);
		
		Button backButton = (Button) winAlertDialog.findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Caitu app = (Caitu) activity.getApplication();
				app.setmCoins(0);
				app.setmCurrentCheckPoint(0);
				
				winAlertDialog.dismiss();
				activity.finish();
			}
		});
		winAlertDialog.show();
	}
	
	public static void showExitAlert(final Activity activity) {
		final Dialog exitAlertDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		exitAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitAlertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		exitAlertDialog.setContentView(R.layout.exit_dialog_main);
		exitAlertDialog.getWindow().setWindowAnimations(R.style.alertStyle);

		Button cancel = (Button) exitAlertDialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAlertDialog.dismiss();
			}
		});
		Button ok = (Button) exitAlertDialog.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
				exitAlertDialog.dismiss();
			}
		});
		exitAlertDialog.show();
	}
	
	public static void initSound(Context context) {
		soundPlay = new SoundPlay();
		soundPlay.initSounds(context);
		// Each sound is registered under its ID from Constants, and the Sound methods below pass
		// that same ID to play.
		soundPlay.loadSfx(context, R.raw.enter, ID_SOUND_ENTER);
		soundPlay.loadSfx(context, R.raw.cancel, ID_SOUND_CANCEL);
		soundPlay.loadSfx(context, R.raw.coin, ID_SOUND_COIN);
	}
	
	public static void SoundClick() {
		// Plays only when the stored sound switch equals "1". The stored default is "1", so sound
		// stays on until a different value is saved.
		if (PreferencesManager.getInstance().isSoundOpen().equals(SOUND_OPEN_YES)) {
			soundPlay.play(ID_SOUND_ENTER, 0);
		}
	}
	
	public static void SoundCancelClick() {
		if (PreferencesManager.getInstance().isSoundOpen().equals(SOUND_OPEN_YES)) {
			soundPlay.play(ID_SOUND_CANCEL, 0);
		}
	}
	
	public static void SoundCoinClick() {
		if (PreferencesManager.getInstance().isSoundOpen().equals(SOUND_OPEN_YES)) {
			soundPlay.play(ID_SOUND_COIN, 0);
		}
	}
	
	public static void initAppOffer(Activity activity) {
		QihooAdAgent.init(activity);
		// QIntegralReceiver strips this same unit text from the credit string before adding the
		// credit to the stored gold count.
		QihooAdAgent.setConvertUnit(activity, 10f, "金币");
	}
	
	// 判断是否快速重复点击
	private static long lastClickTime;

	/**
	 * Example: an accepted click at 1000 ms stores 1000. A click at 1300 gives 300 and returns
	 * true without updating the time, so repeated fast taps stay measured from 1000. A click at
	 * 1600 gives 600, returns false and stores 1600. A difference of 0 or less is also accepted.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
