/*
 * Runs one level of the idiom-guessing game. The player fills answer slots by tapping character
 * tiles, can spend gold on two hints, and after a correct answer sees a win panel and moves on to
 * the next level. The first time the activity is created in a process, onCreate loads five level
 * lists from JSON assets into the Caitu application object. It then picks the level from the
 * "position" extra and builds the tiles and slots. Tile taps, slot taps and both hint dialogs
 * update the shared mUserAnswer array and compare it with mAnswer; a full match posts message 1 to
 * the handler, which runs showYeahDialog on the main thread. Gold is read, charged and rewarded
 * through PreferencesManager.
 */
package com.cylelia.woaicaichengyu.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mediav.ads.sdk.adcore.Mvad;
import com.mediav.ads.sdk.interfaces.IMvBannerAd;
import com.qihoo.gamead.QihooAdAgent;
import com.cylelia.woaicaichengyu.R;
import com.cylelia.woaicaichengyu.data.GameItem;
import com.cylelia.woaicaichengyu.layout.StrLinear;
import com.cylelia.woaicaichengyu.util.Caitu;
import com.cylelia.woaicaichengyu.util.CommonUtils;
import com.cylelia.woaicaichengyu.util.Constants;
import com.cylelia.woaicaichengyu.util.PreferencesManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏主界面
 */
public class MainGameActivity extends Activity implements Constants {

	/**
	 * Level being played. initContent picks it from one of the application's five lists.
	 */
	private GameItem mGameItem;

	/**
	 * Application object that holds the level lists and the furthest level reached. It is only
	 * assigned when the "position" extra is present.
	 */
	private Caitu mApp;

	/**
	 * Set by the StrLinear animation listener. Both paid hints do nothing while it is false.
	 */
	private boolean isStrAnimFinished;

	private LinearLayout coinLayout, gameLayout;

	private TextView answerText;

	private Animation mAnimation, mAnimation1, mAnimation2;
	/**
	 * Tick counter for the wrong-answer blink. It is shared by the timer's UI runnables and reset
	 * to 0 before each new blink.
	 */
	private int blinkCount;

	/**
	 * Screen-on lock. onResume acquires it and onPause releases it, so the two calls stay paired.
	 */
	private PowerManager.WakeLock mWakeLock;

	/**
	 * The init calls run in a fixed order. initComponents finds the views that initContent fills;
	 * initContent sets mAnswer and mUserAnswer, which initAnswerViews sizes its slots from;
	 * loadData writes into views found earlier.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_game_layout);
		mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, getPackageName());
		Intent intent = getIntent();
		// If the "position" extra is missing (read as -1), nothing is built and the activity
		// finishes.
		if(intent != null && intent.getIntExtra("position", -1) != -1) {
			mCurP = intent.getIntExtra("position", -1);
			mApp = (Caitu) getApplication();
			// A null first list means the level data has not been loaded in this process yet. The
			// assets, the saved gold and checkpoint, PreferencesManager and the sounds are set up
			// here once, and later launches of the activity skip this block.
			if(mApp.getmGameItems1() == null) {

				// 加载关卡数据
				loadPageData();

				// 获得金币及当前关卡点数据
				loadBaseData();

				PreferencesManager.initLocalFile(this);

				CommonUtils.initSound(this);
			}
			initComponents();
			initContent();
			initListeners();
			initAnswerViews();
			loadData();

			coinLayout = (LinearLayout) findViewById(R.id.coinButton);
			coinLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the QihooAdAgent ad wall, which is the same wall showGoldAlert opens
					// when gold runs short.
					if(!CommonUtils.isFastDoubleClick()) { //控制不能快速点击
						QihooAdAgent.setADWallMode(3);
						QihooAdAgent.loadAd(MainGameActivity.this);
					}
				}
			});

			//答案文字
			answerText = (TextView)findViewById(R.id.answerText);

			// Three scale animations for the win panel, chained in showYeahDialog: the answer
			// text, then the level number, then the pinyin.
			mAnimation = AnimationUtils.loadAnimation(this, R.anim.dialog_scale_text);
			mAnimation1 = AnimationUtils.loadAnimation(this, R.anim.dialog_scale_text1);
			mAnimation2 = AnimationUtils.loadAnimation(this, R.anim.dialog_scale_text2);

			//展示Banner广告
			adContainer = (RelativeLayout) findViewById(R.id.banner_adcontainer);
			// Shows a banner ad in adContainer through the Mvad SDK.
			bannerad = Mvad.showBanner(adContainer, MainGameActivity.this, "YOUR_BANNER_AD_ID", false);
			bannerad.showAds(MainGameActivity.this);

		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// FULL_WAKE_LOCK keeps the screen on while the level is in front.
		mWakeLock.acquire();
		mCoinTV = (TextView) findViewById(R.id.coin);
		CommonUtils.initAppOffer(MainGameActivity.this);
		// Gold is read again on every resume, so a value that changed while the activity was
		// paused is shown when the player returns.
		mCoinTV.setText(String.valueOf(PreferencesManager.getInstance().getGoldCount()));
	}

	@Override
	protected void onPause() {
		super.onPause();
		mWakeLock.release();
	}

	private TextView mTitle, mCurPointTV, mBeat, mCurPoint2, mAnswer2, mDescription2, mCoinTV;
	private ImageView mImg;
	private LinearLayout mAnswerLayout, mWinLayout, mAward;
	private StrLinear mStrLinear;
	private View mStrFrame;

	/**
	 * Looks up the views the other methods write into. It must run before initContent,
	 * initAnswerViews and loadData.
	 */
	private void initComponents() {
		mTitle = (TextView) findViewById(R.id.title);
		mImg = (ImageView) findViewById(R.id.img);
		mAnswerLayout = (LinearLayout) findViewById(R.id.answer_layout);
		mCurPointTV = (TextView) findViewById(R.id.mCurPoint);
		mBeat = (TextView) findViewById(R.id.beat);
		mCurPoint2 = (TextView) findViewById(R.id.mCurPoint2);
		mAnswer2 = (TextView) findViewById(R.id.mAnswer);
		mDescription2 = (TextView) findViewById(R.id.mDescription);
		mWinLayout = (LinearLayout) findViewById(R.id.win_layout);
		mStrLinear = (StrLinear) findViewById(R.id.str_linear);
		mStrFrame = findViewById(R.id.str_layout_frame);
		mAward = (LinearLayout) findViewById(R.id.award);
		gameLayout = (LinearLayout) findViewById(R.id.gameLayout);
	}

	/**
	 * Answer characters, their pinyin (read per answer position by the hints and the win code),
	 * the level description, and all tile characters as one string.
	 */
	private String mAnswer, mPinyin, mDescription, mStr;
	/**
	 * mStrArray splits mStr into one-character strings, so tile index j and mStrArray[j] match.
	 * mUserAnswer holds what the player placed in each slot: null until a slot is first filled,
	 * and "" after it is cleared.
	 */
	private String[] mStrArray, mUserAnswer;

	/**
	 * Maps the global level index mCurP to a list and to an index inside it, then fills in the
	 * title, the image and the tiles. It runs again every time play advances to the next level.
	 */
	private void initContent() {
		int page1Size = mApp.getmGameItems1().size();
		int page2Size = mApp.getmGameItems2().size();
		int page3Size = mApp.getmGameItems3().size();
		int page4Size = mApp.getmGameItems4().size();
		int mTemCurp;
		// The index within a list is mCurP minus its hundreds band: 250 gives 50 and 420 gives 20.
		// Values below 100, or 450 and above, are used unchanged.
		if(mCurP >= 100 && mCurP < 200) {
			mTemCurp = mCurP - 100;
		} else if(mCurP >= 200 && mCurP < 300) {
			mTemCurp = mCurP - 200;
		} else if(mCurP >= 300 && mCurP < 400) {
			mTemCurp = mCurP - 300;
		} else if(mCurP >= 400 && mCurP < 450) {
			mTemCurp = mCurP - 400;
		} else {
			mTemCurp = mCurP;
		}
		// The list itself is chosen from running totals of the list sizes, not from the bands
		// above. For example, with page1Size 100 and page2Size 100, mCurP 150 falls in the second
		// list and is read there at index 50.
		if(mCurP >= 0 && mCurP < page1Size) {
			mGameItem =((Caitu) getApplication()).getmGameItems1().get(mTemCurp);
		} else if(mCurP >= page1Size && mCurP < (page1Size + page2Size)) {
			mGameItem =((Caitu) getApplication()).getmGameItems2().get(mTemCurp);
		} else if(mCurP >= (page1Size + page2Size) && mCurP < (page1Size + page2Size + page3Size)) {
			mGameItem =((Caitu) getApplication()).getmGameItems3().get(mTemCurp);
		} else if(mCurP >= (page1Size + page2Size + page3Size) && mCurP < (page1Size + page2Size + page3Size + page4Size)) {
			mGameItem =((Caitu) getApplication()).getmGameItems4().get(mTemCurp);
		} else if(mCurP >= (page1Size + page2Size + page3Size + page4Size)) {
			mGameItem =((Caitu) getApplication()).getmGameItems5().get(mTemCurp);
		}
		mAnswer = mGameItem.getmAnswer();
		mPinyin = mGameItem.getmPinyin();
		mDescription = mGameItem.getmDescription();
		// One slot per answer character. Every entry starts as null.
		mUserAnswer = new String[mAnswer.length()];
		mStr = mGameItem.getmSelections();
		int length = mStr.length();
		mStrArray = new String[length];
		// Each tile is a single char of mStr, so a tile's position in StrLinear equals its index
		// in mStrArray.
		for(int i=0; i<length; i++) {
			mStrArray[i] = mStr.substring(i, i + 1);
		}
		mTitle.setText(mGameItem.getmTitle());
		// If the image asset cannot be opened, the stack trace is printed and the previous image
		// stays on screen.
		try {
			mImg.setImageBitmap(BitmapFactory.decodeStream(getAssets().open(mGameItem.getmImgName())));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Hands the tiles to StrLinear and starts its animation.
		mStrLinear.setData(mStrArray);
		mStrLinear.startAnim();
	}

	/**
	 * Slot views, index-aligned with mUserAnswer and with the answer characters.
	 */
	private TextView[] mAnswers;
	private final int ANSWER_NORMAL = 0;
	private final int ANSWER_WRONG = 1;
	private final int ANSWER_RIGHT = 2;
	/**
	 * Becomes ANSWER_WRONG after a full but wrong fill, so the next slot tap turns the red slots
	 * black again, and ANSWER_RIGHT after a match.
	 */
	private int mAnswerType;
	/**
	 * Inflates one answer_item TextView per answer character into mAnswerLayout. Callers must
	 * empty mAnswerLayout first, as the next-level code does, or the old slots stay beside the new
	 * ones.
	 */
	private void initAnswerViews() {
		final int size = mAnswer.length();
		mAnswers = new TextView[size];
		LayoutInflater inflater = getLayoutInflater();
		ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels: 6 on the left and right of each slot.
		mlp.setMargins(6, 0, 6, 0);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mlp);
		for(int i = 0; i < size; i++) {
			final int index = i;
			final TextView v = (TextView) inflater.inflate(R.layout.answer_item, null);
			mAnswerLayout.addView(v, lp);
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					CommonUtils.SoundCancelClick();
					// Tapping a filled slot clears it and shows the first hidden tile whose
					// character matches it again.
					if(!TextUtils.isEmpty(mUserAnswer[index])) {
						String word = mUserAnswer[index];
						mUserAnswer[index] = "";
						v.setText("");
						int tLength = mAnswers.length;
						// Clearing any slot ends the wrong state, and every slot turns black
						// again.
						if(mAnswerType == ANSWER_WRONG) {
							for(int l = 0; l < tLength; l++) {
								mAnswers[l].setTextColor(Color.BLACK);
							}
							mAnswerType = ANSWER_NORMAL;
						}
						int strLength = mStrArray.length;
						// A character can appear on more than one tile. Only the first hidden
						// match is shown again, so at most one tile comes back per cleared slot.
						for(int j = 0; j < strLength; j++) {
							if(word.equals(mStrArray[j]) && mStrLinear.getItem(j).getVisibility() != View.VISIBLE) {
								mStrLinear.showItem(j);
								return;
							}
						}
					}
				}

			});
			mAnswers[i] = v;
		}
	}

	/**
	 * Zero-based index of the level across all lists. The player sees it as mCurP + 1.
	 */
	private int mCurP;

	/**
	 * Writes the level number and the current gold to the header. It is called after each gold
	 * change so the display follows PreferencesManager.
	 */
	private void loadData() {
		mCurPointTV.setText(String.valueOf(mCurP + 1));
		mCoinTV = (TextView) findViewById(R.id.coin);
		mCoinTV.setText(String.valueOf(PreferencesManager.getInstance().getGoldCount()));
	}

	private void initListeners() {
		mStrLinear.setClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				CommonUtils.SoundClick();
				TextView v1 = (TextView) v;
				String word = v1.getText().toString();
				int size = mAnswer.length();
				// The tapped tile goes into the first empty slot only. The visibility test ignores
				// a tile that is already hidden, and the break below stops after one placement.
				// When every slot is full, a tap still turns all slots black but places nothing.
				for(int i = 0; i < size && v.getVisibility() == View.VISIBLE; i++) {
					for(int j = 0; j < size; j++) {
						mAnswers[j].setTextColor(Color.BLACK);
					}
					if(TextUtils.isEmpty(mUserAnswer[i])) {
						mUserAnswer[i] = word;
						mAnswers[i].setText(word);
						// The tile's tag holds its index in StrLinear, which is the same index
						// used for mStrArray.
						mStrLinear.hideItem((Integer) v.getTag());
						// Joins the slots in order so the result can be compared with mAnswer.
						StringBuffer sb = new StringBuffer();
						for(int j = 0; j < size; j++) {
							sb.append(mUserAnswer[j]);
						}

						//填充答案文字
						if (sb.toString().equals(mAnswer)) { //全对，成功
							mAnswerType = ANSWER_RIGHT;
							// On a match, the first four slots are rewritten from characters to
							// their pinyin.
							for (int k=0; k < 4; k++) {
								mAnswers[k].setText(String.valueOf(mPinyin.charAt(k)));
							}
							// A worker thread sends message 1 after 100 ms. The handler then runs
							// showYeahDialog on the main thread, after this click has returned.
							new Thread() {
								public void run() {
									try {
										Thread.sleep(100);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									handler.sendEmptyMessage(1);
								}
							}.start();
							// Returning here skips the wrong-answer check below.
							return;
						}

						//填写错误的答案
						blinkCount = 0;
						// A length equal to size means every slot holds one character, so a full
						// but wrong answer blinks. A partial fill only sets ANSWER_NORMAL.
						if(sb.toString().length() == size) { //全部字都填上，不对
							// Blinks the answer on a 200 ms period. Even blinkCount values paint black,
							// odd values paint red, and the seventh tick (blinkCount 6) cancels the
							// timer, about 1.2 s in. The slots are left red.
							Timer timer = new Timer();
							TimerTask blinkTask = new TimerTask() {
								@Override
								public void run() {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (blinkCount == 0 || blinkCount == 2 || blinkCount == 4) {
												blinkCount++;

												for(int k1 = 0; k1 < size; k1++) {
													mAnswers[k1].setTextColor(Color.BLACK);
												}
											} else if (blinkCount == 1 || blinkCount == 3 || blinkCount == 5) {
												blinkCount++;

												for (int k2 = 0; k2 < size; k2++) {
													mAnswers[k2].setTextColor(Color.RED);
												}

											} else {
												timer.cancel();
											}

										}
									});
								}
							};

							// The first tick comes after 1 ms and then one every 200 ms. Each tick
							// posts to the UI thread because a TimerTask runs on the Timer's own
							// thread.
							timer.schedule(blinkTask, 1, 200);
							// Marks the wrong state, so clearing any slot turns the slots black
							// again.
							mAnswerType = ANSWER_WRONG;
						} else {
							mAnswerType = ANSWER_NORMAL;
						}
						break;
					}
				}
			}
		});

		// animationStart clears isStrAnimFinished and shows mStrFrame; animationOver sets the flag
		// and hides the frame.
		mStrLinear.setAnimationListener(new StrLinear.AnimationListener() {

			@Override
			public void animationOver() {
				isStrAnimFinished = true;
				mStrFrame.setVisibility(View.GONE);
			}

			@Override
			public void animationStart() {
				isStrAnimFinished = false;
				mStrFrame.setVisibility(View.VISIBLE);
			}
		});

		// While visible, the frame consumes every touch, so the views beneath it cannot be tapped
		// until animationOver hides it.
		mStrFrame.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}

		});
	}

	/**
	 * Shows the win panel for the solved level. It disables the game views, chains three text
	 * animations, fills in the beat line, grants the first-clear reward, and shows an interstitial
	 * on every second level. It runs from the handler after a correct answer.
	 */
	private void showYeahDialog() {

		// The game views stay disabled until the player advances, when enableSubControls turns
		// them back on.
		disableSubControls(gameLayout);
		mWinLayout.setVisibility(View.VISIBLE);
		mDescription2.setVisibility(View.VISIBLE);
		// Each animation's end listener starts the next one: answerText, then mCurPoint2 with
		// mAnimation1, then mAnswer2 with mAnimation2.
		answerText.startAnimation(mAnimation); //文字变大
		//文字变成原始大小
		mAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {

				mCurPoint2.setVisibility(View.VISIBLE);
				mCurPoint2.startAnimation(mAnimation1);
				mAnimation1.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationEnd(Animation animation) {
						mAnswer2.setVisibility(View.VISIBLE);
						mAnswer2.startAnimation(mAnimation2);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
					}

				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

		});
		int curCP = mApp.getmCurrentCheckPoint();
		// Percentage for the game_enter_layout_bottom_text line, taken from the furthest level
		// before this win. For example, curCP 8 gives 9 / 4.5 = 2.0, shown as "2.00%", and curCP
		// 449 gives "100.00%".
		float beat = (float)((curCP + 1) / 4.5);
		// Only a negative checkpoint reaches this branch. It is then shown as 0.01%.
		if(beat <= 0) {
			beat = 0.01f;
		}
		DecimalFormat fnum = new DecimalFormat("##0.00");
		String h=fnum.format(beat) + "%";
		mBeat.setText(String.format(getString(R.string.game_enter_layout_bottom_text), h));
		// The reward is given only the first time a level is passed. With curCP 5, solving mCurP 5
		// gives 6 > 5, so the checkpoint becomes 6 and 10 gold is added. Replaying mCurP 3
		// afterwards gives 4, which is not above 6, so the award view is hidden.
		if((mCurP + 1) > curCP) {
			CommonUtils.SoundCoinClick();
			mApp.setmCurrentCheckPoint(mCurP + 1);
			int getGoldCount = PreferencesManager.getInstance().getGoldCount();
			PreferencesManager.getInstance().saveGoldCount(getGoldCount + 10); //加上奖励的金币
			mCoinTV.setText(String.valueOf(PreferencesManager.getInstance().getGoldCount())); //界面的变化
			mAward.setVisibility(View.VISIBLE);
		} else {
			mAward.setVisibility(View.INVISIBLE);
		}
		mCurPoint2.setText(String.valueOf(mCurP + 1));
		mAnswer2.setText(mPinyin);
		mDescription2.setText(mDescription);
		System.out.println(mDescription);

		//展示插屏广告
		if((mCurP + 1) % 2 == 0) {
			// An interstitial is shown after every second level by its displayed number: levels 2,
			// 4, 6 and so on.
			Mvad.showInterstitial(MainGameActivity.this, "YOUR_INTERSTITIAL_AD_ID", false);
		}
	}

	/**
	 * Walks the view tree recursively. Every LinearLayout is made disabled and unclickable, other
	 * groups are only descended into, and leaf TextViews and ImageViews are disabled.
	 */
	public static void disableSubControls(ViewGroup viewGroup) {
		for (int i = 0; i < viewGroup.getChildCount(); ++i) {
			View view = viewGroup.getChildAt(i);
			if(view instanceof ViewGroup) {
				if(view instanceof  LinearLayout){
					LinearLayout viewGroups = (LinearLayout) view;
					viewGroups.setClickable(false);
					viewGroups.setEnabled(false);
				}
				disableSubControls((ViewGroup) view);
			} else if (view instanceof TextView) {
				((TextView) view).setEnabled(false);
				((TextView) view).setClickable(false);
			} else if (view instanceof Button) {
				((Button)view).setEnabled(false);
			} else if (view instanceof ImageView) {
				((ImageView)view).setEnabled(false);
			}
		}
	}

	/**
	 * Mirror of disableSubControls. It makes every LinearLayout and leaf TextView clickable and
	 * enabled, whatever state they had before they were disabled.
	 */
	public static void enableSubControls(ViewGroup viewGroup) {
		for (int i = 0; i < viewGroup.getChildCount(); ++i) {
			View view = viewGroup.getChildAt(i);
			if(view instanceof ViewGroup) {
				if(view instanceof  LinearLayout){
					LinearLayout viewGroups = (LinearLayout) view;
					viewGroups.setClickable(true);
					viewGroups.setEnabled(true);
				}
				enableSubControls((ViewGroup) view);
			} else if (view instanceof TextView) {
				((TextView) view).setEnabled(true);
				((TextView) view).setClickable(true);
			} else if(view instanceof Button) {
				((Button)view).setEnabled(true);
			} else if(view instanceof ImageView) {
				((ImageView)view).setEnabled(true);
			}
		}
	}

	/**
	 * Handles the back, help, delete and next buttons by view id. Each case ignores a tap that
	 * CommonUtils.isFastDoubleClick reports as coming too soon after the previous one.
	 */
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.back:
				if(!CommonUtils.isFastDoubleClick()) { //控制不能快速点击
					CommonUtils.SoundClick();
					finish();
				}
				break;
			case R.id.help:
				if(!CommonUtils.isFastDoubleClick()) {
					CommonUtils.SoundClick();
					showHelpAlert(this);
				}
				break;
			case R.id.delete:
				if(!CommonUtils.isFastDoubleClick()) {
					CommonUtils.SoundClick();
					showDeleteAlert(this);
				}
				break;
			case R.id.next:
				if(!CommonUtils.isFastDoubleClick()) {
					CommonUtils.SoundClick();
					// The last level of each 50-level chapter (displayed numbers 50, 100, up to
					// 400) shows the chapter dialog instead of advancing at once. Index 449, the
					// last level, shows the final win dialog.
					if(mCurP == 49 || mCurP == 99 || mCurP == 149 || mCurP == 199 || mCurP == 249 || mCurP == 299 ||
							mCurP == 349 || mCurP == 399) {
						showWinUpAlert(this);
					} else if(mCurP == 449) {
						CommonUtils.showWinAlert(this);
					} else {
						// Advancing hides the win texts and removes the old slots before
						// initAnswerViews adds new ones. mCurP is increased before initContent
						// reads it. showWinUpAlert's button repeats the same steps.
						mCurPoint2.setVisibility(View.INVISIBLE);
						mAnswer2.setVisibility(View.INVISIBLE);
						mDescription2.setVisibility(View.INVISIBLE);
						mAnswerLayout.removeAllViews();
						mCurP++;
						initContent();
						initAnswerViews();
						loadData();
						mWinLayout.setVisibility(View.INVISIBLE);
						enableSubControls(gameLayout);
					}
				}
				break;
		}
	}

	//开启新章节
	private void showWinUpAlert(Activity activity) {
		// Full-screen, non-cancelable dialog shown at the end of a chapter. Its only button runs
		// the same advance as the next button and then closes the dialog.
		final Dialog winAlertDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		winAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		winAlertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		winAlertDialog.setContentView(R.layout.win_main);
		winAlertDialog.setCancelable(false);
		winAlertDialog.getWindow().setWindowAnimations(R.style.alertStyle);
		ImageView imageView = (ImageView) winAlertDialog.findViewById(R.id.win);
		imageView.setBackgroundResource(R.drawable.winup);
		((Button) winAlertDialog.findViewById(R.id.backButton)).setBackgroundResource(R.drawable.next_selector);
		((Button) winAlertDialog.findViewById(R.id.backButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mCurPoint2.setVisibility(View.INVISIBLE);
				mAnswer2.setVisibility(View.INVISIBLE);
				mDescription2.setVisibility(View.INVISIBLE);
				mAnswerLayout.removeAllViews();
				mCurP++;
				initContent();
				initAnswerViews();
				loadData();
				mWinLayout.setVisibility(View.INVISIBLE);
				enableSubControls(gameLayout);
				winAlertDialog.dismiss();
			}
		});
		winAlertDialog.show();
	}

	//减少一个错误答案
	private void showDeleteAlert(Activity activity) {
		// Dialog that offers to remove one wrong tile for 30 gold.
		final Dialog exitAlertDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		exitAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitAlertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		exitAlertDialog.setContentView(R.layout.exit_dialog_main);
		exitAlertDialog.getWindow().setWindowAnimations(R.style.alertStyle);
		((TextView) exitAlertDialog.findViewById(R.id.dialog_title)).setText("温馨提示");
		((TextView) exitAlertDialog.findViewById(R.id.dialog_message)).setText("确认花费30金币获去掉一个错误答案吗？");
		((Button) exitAlertDialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAlertDialog.dismiss();
			}
		});
		((Button) exitAlertDialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAlertDialog.dismiss();
				// Before the tile animation has ended, the dialog just closes and nothing is
				// charged.
				if(isStrAnimFinished) { //乱码动画是否结束
					int getGoldCountGD = PreferencesManager.getInstance().getGoldCount();  //获得现在有多少金币
					if(getGoldCountGD >= 30) { //如果够用
						int getGoldCountSG = PreferencesManager.getInstance().getGoldCount();
						// The 30 gold is taken before a tile is looked for. getGoldCountSG keeps
						// the earlier amount for the refund below.
						PreferencesManager.getInstance().saveGoldCount(getGoldCountSG - 30); //用掉30个金币
						loadData(); //更新界面
						Random random = new Random();
						int position = -1;
						int time = 0;
						// Makes up to five random picks for a visible tile whose character is not
						// in the answer; a tile counts as right if its character appears anywhere
						// in mAnswer. If the fifth pick also fails, the first such tile in order
						// is hidden instead.
						while(true) { //去掉一个错误答案
							position = random.nextInt(mStr.length());
							time++;
							if(mStrLinear.getItem(position).getVisibility() == View.VISIBLE
									&& !mAnswer.contains(mStrArray[position])) {
								break;
							} else if(time == 5) {
								int length = mStr.length();
								for(int i = 0; i < length; i++) { //去掉第一个错误的答案
									if(!mAnswer.contains(mStrArray[i]) && mStrLinear.getItem(i).getVisibility() == View.VISIBLE) {
										mStrLinear.hideItem(i);
										return;
									}
								}
								// No wrong tile is left to take away: the 30 gold is given back.
								PreferencesManager.getInstance().saveGoldCount(getGoldCountSG);
								// After the refund, loadData shows the restored total.
								loadData();
								return;
							}
						}
						mStrLinear.hideItem(position);
					} else {
						showGoldAlert(MainGameActivity.this);
					}
				}
			}
		});
		exitAlertDialog.show();
	}

	//提示答案
	private void showHelpAlert(Activity activity) {
		// Dialog that offers to fill one slot with its right character for 90 gold. The hinted
		// slot shows pinyin, loses its tap listener so it cannot be cleared, and counts as right
		// in mUserAnswer.
		final Dialog exitAlertDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		exitAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitAlertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		exitAlertDialog.setContentView(R.layout.exit_dialog_main);
		exitAlertDialog.getWindow().setWindowAnimations(R.style.alertStyle);
		((TextView) exitAlertDialog.findViewById(R.id.dialog_title)).setText("温馨提示");
		((TextView) exitAlertDialog.findViewById(R.id.dialog_message)).setText("确认花费90金币获得一个文字提示吗？");
		((Button) exitAlertDialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAlertDialog.dismiss();
			}
		});
		((Button) exitAlertDialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAlertDialog.dismiss();
				// This is the same guard as in the delete hint: before the tile animation ends,
				// the dialog only closes.
				if (isStrAnimFinished) { //乱码动画是否结束
					if (PreferencesManager.getInstance().getGoldCount() >= 90) { //如果够用
						Random random = new Random();
						int position = -1;
						int time = 0;
						String str, pinyin;
						// Random picks look for a slot that is empty or holds a wrong character; a
						// slot that is already right is passed over. After five failed picks, the
						// fallback below scans the slots in order.
						while (true) { //答案文字
							position = random.nextInt(mAnswer.length());
							time++;
							str = mAnswer.substring(position, position + 1);
							pinyin = mPinyin.substring(position, position + 1);
							if (TextUtils.isEmpty(mUserAnswer[position]) || !mUserAnswer[position].equals(str)) {
								break;
							} else if (time == 5) {
								int length = mAnswers.length;
								for (int i = 0; i < length; i++) {
									String str1 = mAnswer.substring(i, i + 1);
									String pinyin1 = mPinyin.substring(i, i + 1);
									// Fallback: the first slot that is not yet right gets the
									// hint. If every slot is already right, the loop ends and the
									// return below leaves the gold untouched.
									if (str1.equals(mUserAnswer[i])) {
										continue;
									}
									int index = mStr.indexOf(str1);
									if (mStrLinear.getItem(index).getVisibility() != View.VISIBLE) {
										index = mStr.indexOf(str1, index + 1);
									}
									mStrLinear.getItem(index);
									final TextView v1 = mAnswers[i];
									// callOnClick runs the slot's tap listener. That clears the
									// wrong character and restores its tile before the hint is
									// written.
									if (!TextUtils.isEmpty(mUserAnswer[i])) {
										v1.callOnClick();
									}
									v1.setText(pinyin1);
									v1.setOnClickListener(null);
									v1.setTextColor(Color.BLACK);
									mUserAnswer[i] = str1;

									StringBuffer sb = new StringBuffer();
									for (int j = 0; j < length; j++) {
										sb.append(mUserAnswer[j]);
									}

									//全对，成功
									if (sb.toString().equals(mAnswer)) { //全对，成功
										mAnswerType = ANSWER_RIGHT;
										for (int k=0; k < 4; k++) {
											mAnswers[k].setText(String.valueOf(mPinyin.charAt(k)));
										}
										new Thread() {
											public void run() {
												try {
													Thread.sleep(100);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
												handler.sendEmptyMessage(1);
											}
										}.start();

										// showYeahDialog runs from a later main-thread message, so
										// these 90 gold are taken before any first-clear reward is
										// added.
										int getGoldCountGD = PreferencesManager.getInstance().getGoldCount();
										PreferencesManager.getInstance().saveGoldCount(getGoldCountGD - 90); //用掉90个金币

										return;
									} else {
										int getGoldCountGD = PreferencesManager.getInstance().getGoldCount();
										PreferencesManager.getInstance().saveGoldCount(getGoldCountGD - 90); //用掉90个金币
										loadData();//更新界面
										return;
									}


								}
								return;
							}
						}
						final TextView answerView = mAnswers[position];
						// A wrong character in the slot is cleared first, as a tap would, so its
						// tile comes back.
						if (!TextUtils.isEmpty(mUserAnswer[position])) {
							answerView.callOnClick();
						}
						// The slot displays pinyin while mUserAnswer holds the answer character,
						// so the completion check compares characters.
						answerView.setText(pinyin);
						answerView.setOnClickListener(null);
						answerView.setTextColor(Color.BLACK);
						mUserAnswer[position] = str;

						StringBuffer sb = new StringBuffer();
						int length = mAnswer.length();
						for (int j = 0; j < length; j++) {
							sb.append(mUserAnswer[j]);
						}

						//全对，成功
						if (sb.toString().equals(mAnswer)) { //全对，成功
							mAnswerType = ANSWER_RIGHT;
							for (int k=0; k < 4; k++) {
								mAnswers[k].setText(String.valueOf(mPinyin.charAt(k)));
							}
							new Thread() {
								public void run() {
									try {
										Thread.sleep(100);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									handler.sendEmptyMessage(1);
								}
							}.start();

							// Gold is charged only here, after the hint is placed. On a completed
							// answer, loadData is not called; showYeahDialog updates the gold view
							// only when it grants a reward.
							int getGoldCountGD = PreferencesManager.getInstance().getGoldCount();
							PreferencesManager.getInstance().saveGoldCount(getGoldCountGD - 90); //用掉90个金币

						} else {
							int getGoldCountGD = PreferencesManager.getInstance().getGoldCount();
							PreferencesManager.getInstance().saveGoldCount(getGoldCountGD - 90); //用掉90个金币
							loadData();//更新界面
						}
					} else {
						showGoldAlert(MainGameActivity.this);
					}
				}
			}
		});
		exitAlertDialog.show();
	}

	//显示金币不足
	private void showGoldAlert(Activity activity){
		// Shown when a hint costs more gold than the player holds. OK opens the ad wall; cancel
		// just closes the dialog.
		final Dialog exitAlertDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		exitAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitAlertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		exitAlertDialog.setContentView(R.layout.exit_dialog_main);
		exitAlertDialog.getWindow().setWindowAnimations(R.style.alertStyle);
		((TextView) exitAlertDialog.findViewById(R.id.dialog_title)).setText("金币不足");
		((TextView) exitAlertDialog.findViewById(R.id.dialog_message)).setText("金币是免费的哦，快去获取吧");
		((Button) exitAlertDialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAlertDialog.dismiss();
			}
		});
		((Button) exitAlertDialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAlertDialog.dismiss();
				QihooAdAgent.setADWallMode(3);
				QihooAdAgent.loadAd(MainGameActivity.this);
			}
		});
		exitAlertDialog.show();
	}

	// 加载关卡数据
	private void loadPageData() {
		// Each of the five blocks reads one asset, data_page_1 to data_page_5, joins its lines
		// without separators, and parses a JSON object whose "data" array holds one level per
		// entry. A failure in one block is printed and leaves that list unset, and the next block
		// still runs.
		try {
			InputStream is = getAssets().open("data_page_1");
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			StringBuffer sb = new StringBuffer();
			String rs = null;
			while((rs = br.readLine()) != null) {
				sb.append(rs);
			}
			br.close();
			JSONObject j = new JSONObject(sb.toString());
			JSONArray array = j.getJSONArray("data");
			int size = array.length();
			ArrayList<GameItem> gameItems = new ArrayList<GameItem>();
			for(int i=0; i<size; i++) {
				JSONObject obj = array.getJSONObject(i);
				// Each entry needs x, y, title, img, pinyin, str, answer and description. A
				// missing key throws JSONException, and that file's whole list is dropped.
				gameItems.add(new GameItem(new Point(obj.getInt("x"), obj.getInt("y")),
						obj.getString("title"), obj.getString("img"), obj.getString("pinyin"), obj.getString("str"),
						obj.getString("answer"), obj.getString("description")));
			}
			((Caitu) getApplication()).setmGameItems1(gameItems);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			InputStream is = getAssets().open("data_page_2");
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			StringBuffer sb = new StringBuffer();
			String rs = null;
			while((rs = br.readLine()) != null) {
				sb.append(rs);
			}
			br.close();
			JSONObject j = new JSONObject(sb.toString());
			JSONArray array = j.getJSONArray("data");
			int size = array.length();
			ArrayList<GameItem> gameItems = new ArrayList<GameItem>();
			for(int i=0; i<size; i++) {
				JSONObject obj = array.getJSONObject(i);
				gameItems.add(new GameItem(new Point(obj.getInt("x"), obj.getInt("y")),
						obj.getString("title"), obj.getString("img"), obj.getString("pinyin"), obj.getString("str"),
						obj.getString("answer"), obj.getString("description")));
			}
			((Caitu) getApplication()).setmGameItems2(gameItems);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			InputStream is = getAssets().open("data_page_3");
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			StringBuffer sb = new StringBuffer();
			String rs = null;
			while((rs = br.readLine()) != null) {
				sb.append(rs);
			}
			br.close();
			JSONObject j = new JSONObject(sb.toString());
			JSONArray array = j.getJSONArray("data");
			int size = array.length();
			ArrayList<GameItem> gameItems = new ArrayList<GameItem>();
			for(int i=0; i<size; i++) {
				JSONObject obj = array.getJSONObject(i);
				gameItems.add(new GameItem(new Point(obj.getInt("x"), obj.getInt("y")),
						obj.getString("title"), obj.getString("img"), obj.getString("pinyin"), obj.getString("str"),
						obj.getString("answer"), obj.getString("description")));
			}
			((Caitu) getApplication()).setmGameItems3(gameItems);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}


		try {
			InputStream is = getAssets().open("data_page_4");
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			StringBuffer sb = new StringBuffer();
			String rs = null;
			while((rs = br.readLine()) != null) {
				sb.append(rs);
			}
			br.close();
			JSONObject j = new JSONObject(sb.toString());
			JSONArray array = j.getJSONArray("data");
			int size = array.length();
			ArrayList<GameItem> gameItems = new ArrayList<GameItem>();
			for(int i=0; i<size; i++) {
				JSONObject obj = array.getJSONObject(i);
				gameItems.add(new GameItem(new Point(obj.getInt("x"), obj.getInt("y")),
						obj.getString("title"), obj.getString("img"), obj.getString("pinyin"), obj.getString("str"),
						obj.getString("answer"), obj.getString("description")));
			}
			((Caitu) getApplication()).setmGameItems4(gameItems);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}


		try {
			InputStream is = getAssets().open("data_page_5");
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			StringBuffer sb = new StringBuffer();
			String rs = null;
			while((rs = br.readLine()) != null) {
				sb.append(rs);
			}
			br.close();
			JSONObject j = new JSONObject(sb.toString());
			JSONArray array = j.getJSONArray("data");
			int size = array.length();
			ArrayList<GameItem> gameItems = new ArrayList<GameItem>();
			for(int i=0; i<size; i++) {
				JSONObject obj = array.getJSONObject(i);
				gameItems.add(new GameItem(new Point(obj.getInt("x"), obj.getInt("y")),
						obj.getString("title"), obj.getString("img"), obj.getString("pinyin"), obj.getString("str"),
						obj.getString("answer"), obj.getString("description")));
			}
			((Caitu) getApplication()).setmGameItems5(gameItems);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 获得金币及当前关卡点数据
	private void loadBaseData() {
		// Copies the saved gold and the furthest level from the application's SharedPreferences
		// into Caitu. Both are stored as strings with "0" as the default, and text that is not an
		// integer makes Integer.parseInt throw NumberFormatException.
		Caitu caitu = (Caitu) getApplication();
		SharedPreferences sp = caitu.getSP();
		caitu.setmCoins(Integer.parseInt(sp.getString("coin", "0")));
		caitu.setmCurrentCheckPoint(Integer.parseInt(sp.getString("currentcheckpoint", "0")));
	}

	final Handler mHandler = new Handler();
	/**
	 * Created while the activity is built on the main thread, so its messages are handled there.
	 * Message 1 means a solved level and opens the win panel.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					showYeahDialog();
					break;
			}
		}
	};

	/**
	 * 媒介广告相关变化定义
	 */
	private RelativeLayout adContainer;
	/**
	 * Banner ad handle returned by Mvad.showBanner in onCreate.
	 */
	private IMvBannerAd bannerad;

}
