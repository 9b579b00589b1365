/*
 * Splash screen that loads game data on two background threads and moves on to GameEnterActivity
 * once both report done. One thread parses five JSON asset pages into GameItem lists and hands
 * each list to the shared Caitu application object. The other restores coins and the current
 * checkpoint from Caitu's SharedPreferences, using ThreeDes-encrypted keys on a first launch when
 * an encrypted checkpoint is found. The threads signal completion through two boolean fields,
 * which a main-thread Handler polls starting two seconds after onResume.
 */
package com.cylelia.woaicaichengyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cylelia.woaicaichengyu.R;
import com.cylelia.woaicaichengyu.data.GameItem;
import com.cylelia.woaicaichengyu.util.Caitu;
import com.cylelia.woaicaichengyu.util.CommonUtils;
import com.cylelia.woaicaichengyu.util.Constants;
import com.cylelia.woaicaichengyu.util.PreferencesManager;
import com.cylelia.woaicaichengyu.util.ThreeDes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	/**
	 * Message code for the start check; onResume posts it first, and after that the Handler
	 * re-sends it to itself.
	 */
	private final int START_ACTIVITY = 2;
	
	/**
	 * Written by the loadData thread after a page has been stored, and read by the Handler;
	 * nothing sets it back to false.
	 */
	private boolean mDataLoadedFinished;
	/**
	 * Set by the loadBaseData thread as its last step, so it stays false if that thread throws
	 * earlier.
	 */
	private boolean mBaseDataLoadedFinished;
	/**
	 * Created in a field initializer on the main thread, so the start check runs on that thread.
	 */
	private Handler mHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case START_ACTIVITY: {
					// One message is posted per onResume. If either loader has not set its flag
					// when it arrives, the message comes again a little later.
					if (mDataLoadedFinished && mBaseDataLoadedFinished) {
						startActivity(new Intent(MainActivity.this, GameEnterActivity.class));
						// Finishing removes the splash from the back stack, so pressing back on
						// the next screen does not return here.
						finish();
					} else {
						sendEmptyMessageDelayed(START_ACTIVITY, 200);
					}
				} break;
			default: break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// 初始化
        CommonUtils.initAppOffer(this);
		// Runs before loadBaseData starts its thread, which reads through
		// PreferencesManager.getInstance().
		PreferencesManager.initLocalFile(this);
		
		// Both loaders start their own thread and return at once, so onCreate does not wait on
		// asset or preference reads.
		loadData();
	    loadBaseData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Delays the first check by two seconds, so the splash shows for at least that long. For
		// example, if loading ends at 0.5 s, the next screen still starts at about 2 s.
		mHandle.postDelayed(new Runnable() {
			public void run() {
				Message msg = mHandle.obtainMessage(START_ACTIVITY);
				msg.sendToTarget();
			};
		}, 2000);
	}
	
	/**
	 * Reads data_page_1 to data_page_5 one after another on a single thread, with the same steps
	 * for each page. It joins the asset's lines and parses the top-level object. Each element of
	 * its "data" array then becomes a GameItem, built from the integers x and y and the strings
	 * title, img, pinyin, str, answer and description. A missing field or bad JSON throws
	 * JSONException, which drops that whole page: its Caitu setter is not called, and the thread
	 * goes on to the next page.
	 */
	private void loadData() {
		new Thread() {
			public void run() {
				// 读取第一页数据
				try {
					InputStream is = getAssets().open("data_page_1");
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					StringBuffer sb = new StringBuffer();
					String readLine = null;
					// Lines are joined without separators; JSON stays parseable because line
					// breaks are only whitespace between its tokens.
					while ( (readLine = br.readLine()) != null ) {
						sb.append(readLine);
					}
					br.close();

					// 数据全部读取完毕，进行解析
					final JSONObject j = new JSONObject(sb.toString());
					JSONArray array = j.getJSONArray("data");
					final int size = array.length();

					final ArrayList<GameItem> gameItems = new ArrayList<GameItem>();

					for ( int i = 0; i < size; i ++ ) {
						final JSONObject obj = array.getJSONObject(i);
						GameItem gameItem = new GameItem(new Point(obj.getInt("x"), obj.getInt("y")), obj.getString("title"), obj.getString("img"),
								obj.getString("pinyin"), obj.getString("str"), obj.getString("answer"), obj.getString("description"));
						gameItems.add(gameItem);
					}

					Caitu caitu = (Caitu) getApplication();
					caitu.setmGameItems1(gameItems);
					mDataLoadedFinished = true;
				} catch ( IOException e ) {
					// If no page loads, the flag stays false and the Handler keeps re-checking
					// every 200 ms.
					e.printStackTrace();
				} catch ( JSONException e ) {
					e.printStackTrace();
				}
				
				// 读取第二页数据
				try {
					// Page 2 repeats the page 1 steps into setmGameItems2, and pages 3 to 5 follow
					// the same pattern with their own setters.
					InputStream is = getAssets().open("data_page_2");
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					StringBuffer sb = new StringBuffer();
					String readLine = null;
					while ( (readLine = br.readLine()) != null ) {
						sb.append(readLine);
					}
					br.close();

					// 数据全部读取完毕，进行解析
					final JSONObject j = new JSONObject(sb.toString());
					JSONArray array = j.getJSONArray("data");
					final int size = array.length();

					final ArrayList<GameItem> gameItems = new ArrayList<GameItem>();

					for ( int i = 0; i < size; i ++ ) {
						final JSONObject obj = array.getJSONObject(i);
						GameItem gameItem = new GameItem(new Point(obj.getInt("x"), obj.getInt("y")), obj.getString("title"), obj.getString("img"),
								obj.getString("pinyin"), obj.getString("str"), obj.getString("answer"), obj.getString("description"));
						gameItems.add(gameItem);
					}

					Caitu caitu = (Caitu) getApplication();
					caitu.setmGameItems2(gameItems);
					mDataLoadedFinished = true;
				} catch ( IOException e ) {
					e.printStackTrace();
				} catch ( JSONException e ) {
					e.printStackTrace();
				}
				
				// 读取第三页数据
				try {
					InputStream is = getAssets().open("data_page_3");
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					StringBuffer sb = new StringBuffer();
					String readLine = null;
					while ( (readLine = br.readLine()) != null ) {
						sb.append(readLine);
					}
					br.close();

					// 数据全部读取完毕，进行解析
					final JSONObject j = new JSONObject(sb.toString());
					JSONArray array = j.getJSONArray("data");
					final int size = array.length();

					final ArrayList<GameItem> gameItems = new ArrayList<GameItem>();

					for ( int i = 0; i < size; i ++ ) {
						final JSONObject obj = array.getJSONObject(i);
						GameItem gameItem = new GameItem(new Point(obj.getInt("x"), obj.getInt("y")), obj.getString("title"), obj.getString("img"),
								obj.getString("pinyin"), obj.getString("str"), obj.getString("answer"), obj.getString("description"));
						gameItems.add(gameItem);
					}

					Caitu caitu = (Caitu) getApplication();
					caitu.setmGameItems3(gameItems);
					mDataLoadedFinished = true;
				} catch ( IOException e ) {
					e.printStackTrace();
				} catch ( JSONException e ) {
					e.printStackTrace();
				}
				
				// 读取第四页数据
				try {
					InputStream is = getAssets().open("data_page_4");
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					StringBuffer sb = new StringBuffer();
					String readLine = null;
					while ( (readLine = br.readLine()) != null ) {
						sb.append(readLine);
					}
					br.close();

					// 数据全部读取完毕，进行解析
					final JSONObject j = new JSONObject(sb.toString());
					JSONArray array = j.getJSONArray("data");
					final int size = array.length();

					final ArrayList<GameItem> gameItems = new ArrayList<GameItem>();

					for ( int i = 0; i < size; i ++ ) {
						final JSONObject obj = array.getJSONObject(i);
						GameItem gameItem = new GameItem(new Point(obj.getInt("x"), obj.getInt("y")), obj.getString("title"), obj.getString("img"),
								obj.getString("pinyin"), obj.getString("str"), obj.getString("answer"), obj.getString("description"));
						gameItems.add(gameItem);
					}

					Caitu caitu = (Caitu) getApplication();
					caitu.setmGameItems4(gameItems);
					mDataLoadedFinished = true;
				} catch ( IOException e ) {
					e.printStackTrace();
				} catch ( JSONException e ) {
					e.printStackTrace();
				}
				
				// 读取第五页数据
				try {
					InputStream is = getAssets().open("data_page_5");
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					StringBuffer sb = new StringBuffer();
					String readLine = null;
					while ( (readLine = br.readLine()) != null ) {
						sb.append(readLine);
					}
					br.close();

					// 数据全部读取完毕，进行解析
					final JSONObject j = new JSONObject(sb.toString());
					JSONArray array = j.getJSONArray("data");
					final int size = array.length();

					final ArrayList<GameItem> gameItems = new ArrayList<GameItem>();

					for ( int i = 0; i < size; i ++ ) {
						final JSONObject obj = array.getJSONObject(i);
						GameItem gameItem = new GameItem(new Point(obj.getInt("x"), obj.getInt("y")), obj.getString("title"), obj.getString("img"),
								obj.getString("pinyin"), obj.getString("str"), obj.getString("answer"), obj.getString("description"));
						gameItems.add(gameItem);
					}

					Caitu caitu = (Caitu) getApplication();
					caitu.setmGameItems5(gameItems);
					mDataLoadedFinished = true;
				} catch ( IOException e ) {
					e.printStackTrace();
				} catch ( JSONException e ) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Restores coins and the current checkpoint into Caitu. Both values come from the plain keys
	 * "coin" and "currentcheckpoint", with "0" as the default, on any launch but the first, and
	 * also on a first launch where encryptMode returns null. Each stored string must parse as an
	 * int, or Integer.parseInt throws and the thread ends before setting the done flag.
	 */
	private void loadBaseData() {
		new Thread() {
			public void run() {
				Caitu caitu = (Caitu)getApplication();
				SharedPreferences sp = caitu.getSP();
				
				// The first-open flag is switched off before the reads below, so a throw during
				// them still leaves it off.
				if(PreferencesManager.getInstance().isFirstOpen().equals(Constants.FIRST_OPEN_YES)){
					// 设置为已打开过应用
					PreferencesManager.getInstance().saveIsFirstOpen(Constants.FIRST_OPEN_NO);
					// 处理第一次保存数据
					if (ThreeDes.encryptMode("coin") != null) {
						// Looks up the checkpoint under the encrypted key, defaulting to an
						// encrypted "0". If it decrypts to "0", the plain keys are used instead.
						// Otherwise coin and checkpoint are both read under encrypted keys and
						// decrypted; for example, a stored value that decrypts to "7" takes that
						// path.
						if (ThreeDes
								.decryptMode(
										sp.getString(ThreeDes
												.encryptMode("currentcheckpoint"),
												ThreeDes
														.encryptMode("0")))
								.equals("0")) {
							caitu.setmCoins(Integer.parseInt(sp.getString("coin", "0")));
							caitu.setmCurrentCheckPoint(Integer.parseInt(sp
									.getString("currentcheckpoint", "0")));
						} else {
							caitu.setmCoins(Integer.parseInt(ThreeDes
									.decryptMode(sp.getString(
											ThreeDes
													.encryptMode("coin"),
											ThreeDes
													.encryptMode("0")))));
							caitu.setmCurrentCheckPoint(Integer.parseInt(ThreeDes
									.decryptMode(sp.getString(ThreeDes
											.encryptMode("currentcheckpoint"),
											ThreeDes.encryptMode("0")))));
						}
					} else {
						caitu.setmCoins(Integer.parseInt(sp.getString("coin",
								"0")));
						caitu.setmCurrentCheckPoint(Integer.parseInt(sp
								.getString("currentcheckpoint", "0")));
					}
				}else{
					caitu.setmCoins(Integer.parseInt(sp.getString("coin",
							"0")));
					caitu.setmCurrentCheckPoint(Integer.parseInt(sp
							.getString("currentcheckpoint", "0")));
				}
				mBaseDataLoadedFinished = true;
			}
		}.start();
	}
}
