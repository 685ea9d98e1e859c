// Stand-in for the ad service, which no registry serves: it shows nothing and sends nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
	public static void initialize(Context context, String applicationId) {
	}
}
