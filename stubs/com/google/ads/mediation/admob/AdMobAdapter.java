// Stand-in for the ad service's mediation adapter, which no registry serves: it does nothing.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
