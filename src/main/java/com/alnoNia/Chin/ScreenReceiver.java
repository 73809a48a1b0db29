package com.alnoNia.Chin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pauses a running game when the screen goes off.
 */
public class ScreenReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && SGI.gameEngine != null) {
			SGI.gameEngine.setPausa();
		}
	}
}
