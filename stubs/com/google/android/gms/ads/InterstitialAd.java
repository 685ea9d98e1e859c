// Stand-in for the ad service, which no registry serves: it shows nothing and sends nothing. It
// answers later on the main thread, as the network and a user closing the ad do: a load is ready
// after LATENCY_MS, and a shown ad is closed after LATENCY_MS.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	static final long LATENCY_MS = 500;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener = new AdListener() {
	};
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd(AdRequest request) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				listener.onAdLoaded();
			}
		}, LATENCY_MS);
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Uses the loaded ad up: it is not loaded again until the next loadAd. */
	public void show() {
		if (!loaded)
			return;
		loaded = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onAdOpened();
			}
		});
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listener.onAdClosed();
			}
		}, LATENCY_MS);
	}
}
