/*
 * Application subclass that keeps game state in memory: five lists of GameItem, the coin count and
 * the current checkpoint. onCreate opens the private CAITU preferences file, which the setters
 * below need. The coin and checkpoint setters write through to that file as strings with a
 * synchronous commit. The item lists stay in memory only.
 */
package com.cylelia.woaicaichengyu.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.cylelia.woaicaichengyu.data.GameItem;

import java.util.ArrayList;

public class Caitu extends Application {
	/**
	 * Keys in the CAITU file. Values are written as decimal strings, so 12 coins is stored as "12"
	 * and readers must parse it.
	 */
	public static final String CURRENTCHECKPOINT = "currentcheckpoint";
	public static final String COIN = "coin";
	private SharedPreferences sp;

	private int mCoins;
	private int mCurrentCheckPoint;

	private ArrayList<GameItem> mGameItems_1;
	private ArrayList<GameItem> mGameItems_2;
	private ArrayList<GameItem> mGameItems_3;
	private ArrayList<GameItem> mGameItems_4;
	private ArrayList<GameItem> mGameItems_5;
	
	@Override
	public void onCreate() {
		super.onCreate();
		sp = getSharedPreferences("CAITU", Context.MODE_PRIVATE);
	}
	
	public SharedPreferences getSP() {
		return sp;
	}
	
	public ArrayList<GameItem> getmGameItems1() {
		return mGameItems_1;
	}

	public void setmGameItems1(ArrayList<GameItem> mGameItems) {
		this.mGameItems_1 = mGameItems;
	}
	

	public ArrayList<GameItem> getmGameItems2() {
		return mGameItems_2;
	}

	public void setmGameItems2(ArrayList<GameItem> mGameItems) {
		this.mGameItems_2 = mGameItems;
	}
	
	public ArrayList<GameItem> getmGameItems3() {
		return mGameItems_3;
	}

	public void setmGameItems3(ArrayList<GameItem> mGameItems) {
		this.mGameItems_3 = mGameItems;
	}
	
	public ArrayList<GameItem> getmGameItems4() {
		return mGameItems_4;
	}

	public void setmGameItems4(ArrayList<GameItem> mGameItems) {
		this.mGameItems_4 = mGameItems;
	}
	
	public ArrayList<GameItem> getmGameItems5() {
		return mGameItems_5;
	}

	public void setmGameItems5(ArrayList<GameItem> mGameItems) {
		this.mGameItems_5 = mGameItems;
	}

	public int getmCurrentCheckPoint() {
		return mCurrentCheckPoint;
	}

	public void setmCurrentCheckPoint(int mCurrentCheckPoint) {
		this.mCurrentCheckPoint = mCurrentCheckPoint;
		sp.edit().putString(CURRENTCHECKPOINT, String.valueOf(mCurrentCheckPoint)).commit();
	}
	
	public int getmCoins() {
		return mCoins;
	}
	
	/**
	 * CommonUtils.showWinAlert calls this with 0, together with setmCurrentCheckPoint(0), to reset
	 * progress before it finishes the activity.
	 */
	public void setmCoins(int mCoins) {
		this.mCoins = mCoins;
		sp.edit().putString(COIN, String.valueOf(mCoins)).commit();
	}
}
