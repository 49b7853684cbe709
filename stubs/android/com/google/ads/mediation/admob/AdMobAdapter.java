// Stand-in for Google Mobile Ads (not served here): com.google.android.gms:play-services-ads AdMobAdapter,
// named only as the key of AdRequest.Builder.addNetworkExtrasBundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
