/*
 * Custom LinearLayout managing 24 TextView cells that are looked up by fixed resource IDs after
 * inflation. startAnim hides every cell, then a background thread posts one message every 50 ms.
 * The handler reveals cell i and starts its animation, so the last cell appears about 1200 ms in.
 * One shared animation callback counts finished animations and reports the start and end of the
 * whole run to an optional listener.
 */
package com.cylelia.woaicaichengyu.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylelia.woaicaichengyu.R;

public class StrLinear extends LinearLayout {
	private AnimationListener animationListener;
	/**
	 * Must match the length of btnIds, the input to setData and the number of cells in the layout,
	 * because every loop runs to this bound.
	 */
	private final int ITEM_SIZE = 24;
	private TextView btns[] = new TextView[ITEM_SIZE];
	private int btnIds[] = new int[] { R.id.str_item_0, R.id.str_item_1, R.id.str_item_2, 
			R.id.str_item_3, R.id.str_item_4, R.id.str_item_5, R.id.str_item_6, R.id.str_item_7, 
			R.id.str_item_8, R.id.str_item_9, R.id.str_item_10, R.id.str_item_11, R.id.str_item_12, 
			R.id.str_item_13, R.id.str_item_14, R.id.str_item_15, R.id.str_item_16, R.id.str_item_17, 
			R.id.str_item_18, R.id.str_item_19, R.id.str_item_20, R.id.str_item_21, R.id.str_item_22, R.id.str_item_23 }; 
	private Animation mAnim[] = new Animation[ITEM_SIZE];
	/**
	 * handleMessage runs on the thread that created the view. msg.what carries the cell index that
	 * startAnim sent.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			btns[msg.what].setVisibility(View.VISIBLE);
			btns[msg.what].startAnimation(mAnim[msg.what]);
		}
	};
	
	public void setAnimationListener(AnimationListener animationListener) {
		this.animationListener = animationListener;
	}

	public StrLinear(final Context context, AttributeSet attrs) {
		super(context, attrs);

		Animation.AnimationListener listener = new Animation.AnimationListener() {
			// One counter shared by all 24 animations. It counts the animations that have ended in
			// the current run and is reset to 0 after the 24th.
			private int count = 0;
			
			@Override
			public void onAnimationStart(Animation animation) {
				// Fires for any start seen before the first end of a run. If an animation lasts
				// longer than 50 ms, several starts can each trigger animationStart.
				if (count == 0 && animationListener != null) {
					animationListener.animationStart();
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				count++;
				if (count == ITEM_SIZE) {
					if (animationListener != null) {
						animationListener.animationOver();
					}
					count = 0;
				}
			}
		};
		
		int size = ITEM_SIZE;
		for (int i = 0; i < size; i++) {
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.str_item_anim);
			anim.setAnimationListener(listener);
			mAnim[i] = anim;
		}
	}
	
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		int size = ITEM_SIZE;
		for(int i = 0; i < size; i++) {
			btns[i] = (TextView) findViewById(btnIds[i]);
			// Stores the index as the tag, so a shared click listener can tell which cell was
			// clicked by calling getTag.
			btns[i].setTag(i);
		}
	}
	
	public TextView getItem(int pos) {
		return btns[pos];
	}
	
	public void setClickListener(OnClickListener listener) {
		int size = ITEM_SIZE;
		for(int i = 0; i < size; i++) {
			btns[i].setOnClickListener(listener);
		}
	}
	
	/**
	 * str must hold at least 24 entries. A shorter array throws ArrayIndexOutOfBoundsException at
	 * the first missing index.
	 */
	public void setData(String[] str) {
		int size = ITEM_SIZE;
		for(int i = 0; i < size; i++) {
			btns[i].setText(str[i]);
		}
	}
	
	public void startAnim(){
		
		for(int index = 0; index<ITEM_SIZE;index++){
			btns[index].setVisibility(View.INVISIBLE);
		}
		
		Thread anim = new Thread() {
			
			@Override
			public void run() {
				for (int i = 0; i < ITEM_SIZE; i++) {
					try {
						sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mHandler.sendEmptyMessage(i);
				}
			}
		};
		anim.start();
	}
	
	public void hideItem(int position){
		btns[position].setVisibility(View.INVISIBLE);
	}

	public void showItem(int position){
		btns[position].setVisibility(View.VISIBLE);
	}
	
	public interface AnimationListener {
		void animationStart();
		void animationOver();
	}
}
