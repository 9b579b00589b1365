/*
 * Holds one puzzle entry as a Point plus six strings: title, image name, pinyin, selections,
 * answer and description. The constructor and setters store whatever they receive without checks,
 * so nulls pass through, and the getters return the same references. Caitu keeps lists of these
 * items.
 */
package com.cylelia.woaicaichengyu.data;

import android.graphics.Point;

public class GameItem {
	private Point mPoint;
	private String mTitle;
	private String mImgName;
	private String mPinyin;
	private String mSelections;
	private String mAnswer;
	private String mDescription;
	
	public GameItem(Point mPoint, String mTitle, String mImgName, String mPinyin, 
			String mSelections, String mAnswer, String mDescription) {
		super();
		// The Point is stored by reference, so later changes the caller makes to that Point object
		// show up through getmPoint.
		this.mPoint = mPoint;
		this.mTitle = mTitle;
		this.mImgName = mImgName;
		this.mPinyin = mPinyin;
		this.mSelections = mSelections;
		this.mAnswer = mAnswer;
		this.mDescription = mDescription;
	}

	public Point getmPoint() {
		return mPoint;
	}
	public void setmPoint(Point mPoint) {
		this.mPoint = mPoint;
	}
	public String getmTitle() {
		return mTitle;
	}
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	public String getmImgName() {
		return mImgName;
	}

	public void setmImgName(String mImgName) {
		this.mImgName = mImgName;
	}

	public String getmPinyin() {
		return mPinyin;
	}

	public void setmPinyin(String pinyin) {
		this.mPinyin = pinyin;
	}

	public String getmSelections() {
		return mSelections;
	}
	public void setmSelections(String mSelections) {
		this.mSelections = mSelections;
	}
	public String getmAnswer() {
		return mAnswer;
	}
	public void setmAnswer(String mAnswer) {
		this.mAnswer = mAnswer;
	}
	public String getmDescription() {
		return mDescription;
	}
	public void setmDescription(String mDescription) {
		this.mDescription = mDescription;
	}
}
