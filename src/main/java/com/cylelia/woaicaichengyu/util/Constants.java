/*
 * Flag strings and starting values matching those PreferencesManager stores, plus the sound IDs.
 * CommonUtils implements this interface so it can use them unqualified.
 */
package com.cylelia.woaicaichengyu.util;

public interface Constants {

	String weixinString = "http://weixin.qq.com/r/XXXXXXXXXXXXXXXXXXXX";

	// 游戏关卡是否全开，1为全开，0为部分未开
	String GAME_ALL_OPEN_YES = "1";
	String GAME_ALL_OPEN_NO = "0";
	
	// 是否去广告，1为已去，0为未去
	String DELETE_AD_YES = "1";
	String DELETE_AD_NO = "0";
	
	// 第一次打开游戏，1为第一次,0为非第一次
	String FIRST_OPEN_YES = "1";
	String FIRST_OPEN_NO = "0";

	// 音乐的开关值，0表示音乐关闭，1表示音乐打开 默认打开
	String MEDIA_OPEN_YES = "1";
	String MEDIA_OPEN_NO = "0";

	// 音效的开关值，0表示音效关闭，1表示音效打开 默认打开
	String SOUND_OPEN_YES = "1";
	/**
	 * CommonUtils compares PreferencesManager.isSoundOpen() against SOUND_OPEN_YES, and the stored
	 * default is also "1".
	 */
	String SOUND_OPEN_NO = "0";

	// 默认初始5次答案
	String ANSWER_COUNT = "5";

	// 默认初始5次复活
	String FUHUO_COUNT = "5";

	// 默认初始0金币
	String GOLD = "0";
	// 默认0金币
	int GOLD_COUNT = 0;

	// 声音播放ID的值
	// 确认的音效
	int ID_SOUND_ENTER = 0;
	// 取消的音效
	int ID_SOUND_CANCEL = 1;
	// 金币的音效
	int ID_SOUND_COIN = 2;
}
