/* Stand-in for the Mediav ad SDK, which no registry serves: only the members that this app calls. */
package com.mediav.ads.sdk.interfaces;

import android.app.Activity;

public interface IMvBannerAd {
	void showAds(Activity activity);
}
