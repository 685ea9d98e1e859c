// Stand-in for the ad consent service, which no registry serves.
package com.google.ads.consent;

public enum ConsentStatus {
	UNKNOWN
}
