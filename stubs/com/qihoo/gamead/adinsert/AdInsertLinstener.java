/* Stand-in for 360's game-ad SDK, which no registry serves: only the members that this app calls. */
package com.qihoo.gamead.adinsert;

/** Told when the inserted ad is clicked or closed; the caller of AdInsertManager.setListener hands one in. */
public interface AdInsertLinstener {
	void clickAd();

	void closeAd();
}
