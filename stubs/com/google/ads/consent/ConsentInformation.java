// Stand-in for the ad consent service, which no registry serves: it asks no server and answers
// later on the main thread that the user's consent is unknown.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
	public static ConsentInformation getInstance(Context context) {
		return new ConsentInformation();
	}

	public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN);
			}
		});
	}
}
