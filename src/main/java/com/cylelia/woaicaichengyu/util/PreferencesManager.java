/*
 * Lazily created singleton over the private SETTING_STYLE preferences file. initLocalFile must run
 * once with a Context before getInstance is used, because getInstance otherwise returns null.
 * Flags and counters are kept as strings such as "1" and "0", and each getter supplies its own
 * default. The gold increment is the only value stored as an int. Every write goes through a
 * synchronized saveValue that commits at once.
 */
package com.cylelia.woaicaichengyu.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 管理存放在本地的参数值
 */
public final class PreferencesManager {
	private static volatile PreferencesManager localFile = null;
	// 游戏关卡是否全开，1为全开，0为部分未开
	public static final String GAME_ALL_OPEN = "GAME_ALL_OPEN";
	// 是否去广告，1为已去，0为未去
	public static final String DELETE_AD = "DELETE_AD";
	// 是否记录到达第几关，为解锁已经免费解锁的关卡
	public static final String STAGE_OPEN = "STAGE_OPEN";
	// 第一次打开游戏，1为第一次,0为非第一次
	public static final String FIRST_OPEN = "FIRST_OPEN";
	// 当前金币
	public static final String GOLD = "gold";
	// 增加金币的那个值
	public static final String GOLD_COUNT = "GOLD_COUNT";
	// 音乐的开关值，0表示音乐关闭，1表示音乐打开 默认打开
	public static final String MEDIA_ISOPEN = "MEDIA_ISOPEN";
	// 音效的开关值，0表示音效关闭，1表示音效打开 默认打开
	public static final String SOUND_ISOPEN = "SOUND_ISOPEN";
	// 默认初始5次答案
	public static final String ANSWER_COUNT = "ANSWER_COUNT";
	// 默认初始5次复活
	public static final String FUHUO_COUNT = "FUHUO_COUNT";

	// 这个是配置信息存储的一个名字
	public static final String SETTING_STYLE = "SETTING_STYLE";

	private SharedPreferences.Editor editor;

	private SharedPreferences settingPreferences;

	public static void initLocalFile(Context context) {
		// Later calls keep the first instance and ignore their Context.
		if (localFile == null) {
			localFile = new PreferencesManager(context);
		}
	}

	public static PreferencesManager getInstance() {
		return localFile;
	}

	private PreferencesManager(Context context) {
		this.settingPreferences = context.getSharedPreferences(SETTING_STYLE, Context.MODE_PRIVATE);
	}

	/**
	 * 获得音乐值，默认打开音乐
	 */
	public String isMediaOpen() {
		// Defaults to "1" when the key was never saved, so music counts as on for a fresh install.
		return settingPreferences.getString(MEDIA_ISOPEN, "1");
	}

	/**
	 * 保存音乐值
	 */
	public void saveIsMediaOpen(String isMediaOpen) {
		saveValue(MEDIA_ISOPEN, isMediaOpen);
	}

	/**
	 * 获得音效值，默认打开音效
	 */
	public String isSoundOpen() {
		return settingPreferences.getString(SOUND_ISOPEN, "1");
	}

	/**
	 * 保存音效的值
	 */
	public void saveIsSoundOpen(String isSoundOpen) {
		saveValue(SOUND_ISOPEN, isSoundOpen);
	}

	/**
	 * 保存是否是第一次打开
	 */
	public void saveIsFirstOpen(String isFirstOpen) {
		saveValue(FIRST_OPEN, isFirstOpen);
	}

	/**
	 * 获取是否是第一次打开游戏
	 */
	public String isFirstOpen() {
		return settingPreferences.getString(FIRST_OPEN, "1");
	}

	/**
	 * 游戏关卡是否全开
	 */
	public void saveIsGameAllOpen(String isGameAllOpen) {
		saveValue(GAME_ALL_OPEN, isGameAllOpen);
	}

	/**
	 * 获取游戏关卡是否全开
	 */
	public String isGameAllOpen() {
		// When unsaved, all-open and ad-removal read "0", while first-open, media and sound read
		// "1".
		return settingPreferences.getString(GAME_ALL_OPEN, "0");
	}

	/**
	 * 是否删除广告
	 */
	public void saveIsDeleteAd(String isDeleteAd) {
		saveValue(DELETE_AD, isDeleteAd);
	}

	/**
	 * 获取是否删除广告
	 */
	public String isDeleteAd() {
		return settingPreferences.getString(DELETE_AD, "0");
	}

	/**
	 * 保存答案次数
	 */
	public void saveAnswerCount(String answerCount) {
		saveValue(ANSWER_COUNT, answerCount);
	}

	/**
	 * 获取答案次数
	 */
	public String answerCount() {
		// When unsaved, the answer and revive counts both start at "5", matching ANSWER_COUNT and
		// FUHUO_COUNT in Constants.
		return settingPreferences.getString(ANSWER_COUNT, "5");
	}

	/**
	 * 保存复活次数
	 */
	public void saveFuhuoCount(String fuhuoCount) {
		saveValue(FUHUO_COUNT, fuhuoCount);
	}

	/**
	 * 获取复活次数
	 */
	public String fuhuoCount() {
		return settingPreferences.getString(FUHUO_COUNT, "5");
	}

	/**
	 * 保存金币值
	 */
	public void saveGold(String gold) {
		saveValue(GOLD, gold);
	}

	/**
	 * 获取金币
	 */
	public String getGold() {
		return settingPreferences.getString(GOLD, "0");
	}

	/**
	 * 获取增加金币的值
	 */
	public int getGoldCount() {
		// Read with getInt because saveGoldCount stores this key as an int. QIntegralReceiver adds
		// each credit to it.
		return settingPreferences.getInt(GOLD_COUNT, 0);
	}

	/**
	 * 保存增加的金币的值
	 */
	public void saveGoldCount(int goldCount) {
		saveValue(GOLD_COUNT, goldCount);
	}

	/**
	 * 存储参数值的方法
	 */
	public synchronized void saveValue(String key, String value) {
		// Each call gets a fresh editor, and commit writes synchronously before returning. The
		// synchronized modifier stops concurrent callers from replacing the shared editor field
		// mid-write.
		editor = settingPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 存储Int类型的值
	 */
	public synchronized void saveValue(String key, int value) {
		// This int overload is used only by saveGoldCount. GOLD_COUNT must therefore be read with
		// getInt, because reading it with getString would fail with a ClassCastException.
		editor = settingPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

}
