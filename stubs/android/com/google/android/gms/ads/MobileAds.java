// Stand-in for Google Mobile Ads (not served here): com.google.android.gms:play-services-ads MobileAds.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
