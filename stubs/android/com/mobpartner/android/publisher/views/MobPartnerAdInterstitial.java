// Stand-in for the MobPartner interstitial (no ad network can be reached here): the load always
// fails and is reported to the listener; nothing is ever shown.
package com.mobpartner.android.publisher.views;

import android.content.Context;

public class MobPartnerAdInterstitial {

	public MobPartnerAdInterstitial(Context context, String poolId) {
	}

	public void setMobPartnerAdListener(MobPartnerAdListener listener) {
		listener.onLoadAdFailed("no ad network");
	}

	public void show() {
	}
}
