/* Stand-in for 360's game-ad SDK, which no registry serves: only the members that this app calls. */
package com.qihoo.gamead.entity;

/** One inserted ad: its id, its action ("web", "download" or "wall") and the picture's size. */
public class AdInfo {
	private final int ad_content_id;
	private final String action;
	private final String action_url;
	private final a mApkInfo;
	private final int img_width;
	private final int img_height;

	public AdInfo(int adContentId, String action, String actionUrl, a apkInfo, int imgWidth, int imgHeight) {
		this.ad_content_id = adContentId;
		this.action = action;
		this.action_url = actionUrl;
		this.mApkInfo = apkInfo;
		this.img_width = imgWidth;
		this.img_height = imgHeight;
	}

	public int getAd_content_id() {
		return ad_content_id;
	}

	public String getAction() {
		return action;
	}

	public String getAction_url() {
		return action_url;
	}

	public a getmApkInfo() {
		return mApkInfo;
	}

	public int getImg_width() {
		return img_width;
	}

	public int getImg_height() {
		return img_height;
	}
}
