// Stand-in for Google Mobile Ads (not served here): com.google.android.gms:play-services-ads AdListener.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
