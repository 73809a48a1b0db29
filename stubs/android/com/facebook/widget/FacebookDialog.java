// Stand-in for Facebook's share dialog (no sign-in service here): present() hands the share
// (name, description, link, picture) to Android as an ACTION_SEND intent.
package com.facebook.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FacebookDialog {
	private final Activity activity;
	private final Intent intent;

	private FacebookDialog(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	/**
	 * Starts the chooser without asking for a result, so this stub never calls a Callback, unlike
	 * the real SDK, which reports the share's outcome through Callback after the Facebook app
	 * returns.
	 */
	public PendingCall present() {
		activity.startActivity(Intent.createChooser(intent, null));
		return new PendingCall();
	}

	public static class PendingCall {
	}

	public interface Callback {
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}

	public static class ShareDialogBuilder {
		private final Activity activity;
		private String link = "", picture = "", name = "", description = "";

		public ShareDialogBuilder(Activity activity) {
			this.activity = activity;
		}

		public ShareDialogBuilder setLink(String link) {
			this.link = link;
			return this;
		}

		public ShareDialogBuilder setPicture(String picture) {
			this.picture = picture;
			return this;
		}

		public ShareDialogBuilder setName(String name) {
			this.name = name;
			return this;
		}

		public ShareDialogBuilder setDescription(String description) {
			this.description = description;
			return this;
		}

		public FacebookDialog build() {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, name);
			intent.putExtra(Intent.EXTRA_TEXT, description + "\n" + link + "\n" + picture);
			return new FacebookDialog(activity, intent);
		}
	}
}
