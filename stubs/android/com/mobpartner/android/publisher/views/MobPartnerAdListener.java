// Stand-in for the MobPartner ad listener (no ad network can be reached here).
package com.mobpartner.android.publisher.views;

public interface MobPartnerAdListener {
	void onAdDisappeared();

	void onLoadAdSucceeded();

	void onLoadAdFailed(String message);

	void onReady();

	void onStartDownloadAds();
}
