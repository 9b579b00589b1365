/* Stand-in for the Mediav ad SDK, which no registry serves: only the members that this app calls. */
package com.mediav.ads.sdk.adcore;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mediav.ads.sdk.interfaces.IMvBannerAd;

/** The banner puts a labelled view in its container; the interstitial is logged. */
public class Mvad {
	public static IMvBannerAd showBanner(final ViewGroup container, Activity activity, final String adId,
			boolean test) {
		return new IMvBannerAd() {
			@Override
			public void showAds(Activity activity) {
				TextView banner = new TextView(activity);
				banner.setText("AD " + adId);
				container.addView(banner);
			}
		};
	}

	public static void showInterstitial(Activity activity, String adId, boolean test) {
		Log.i("Mvad", "interstitial " + adId);
	}
}
