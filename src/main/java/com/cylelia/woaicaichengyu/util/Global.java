/*
 * Static holders shared app-wide. soundPlay stays null until CommonUtils.initSound runs.
 */
package com.cylelia.woaicaichengyu.util;

import com.cylelia.woaicaichengyu.sound.SoundPlay;

//全局参数
public class Global {
	// 全局声音对象
	public static SoundPlay soundPlay = null;
	public static String appValue = null;
}
