// Stand-in for the ad service, which no registry serves: it shows nothing and sends nothing.
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
